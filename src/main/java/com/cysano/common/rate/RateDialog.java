package com.cysano.common.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysano.common.R;

/**
 * 评分对话框：星星图片、提示语和评分、建议、退出三个按钮
 */
public class RateDialog {

    public interface OnButtonClickListener {
        void onButtonClick(RateDialog dialog, String buttonTitle);
    }

    public interface OnCancelListener {
        void onCancel(RateDialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss(RateDialog dialog);
    }

    private final Dialog dialog;

    private RateDialog(final Builder b) {
        dialog = new Dialog(b.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_dialog_rate);
        dialog.setCancelable(b.cancelable);
        ((ImageView) dialog.findViewById(R.id.common_rate_star)).setImageResource(b.starImageResId);
        ((TextView) dialog.findViewById(R.id.common_rate_message)).setText(b.message);
        // 底部布局时按钮横排，否则竖排
        ((LinearLayout) dialog.findViewById(R.id.common_rate_buttons))
                .setOrientation(b.bottomLayout ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        setButton(R.id.common_rate_rate, b.rateTitle, b.rateListener);
        setButton(R.id.common_rate_suggestion, b.suggestionTitle, b.suggestionListener);
        setButton(R.id.common_rate_exit, b.exitTitle, b.exitListener);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (b.cancelListener != null) {
                    b.cancelListener.onCancel(RateDialog.this);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (b.dismissListener != null) {
                    b.dismissListener.onDismiss(RateDialog.this);
                }
            }
        });
    }

    private void setButton(int id, final String title, final OnButtonClickListener listener) {
        Button button = (Button) dialog.findViewById(id);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(RateDialog.this, title);
                }
                dialog.dismiss();
            }
        });
    }

    public static class Builder {
        private final Activity activity;
        private int starImageResId;
        private String message;
        private boolean bottomLayout;
        private boolean cancelable = true;
        private String rateTitle, exitTitle, suggestionTitle;
        private OnButtonClickListener rateListener, exitListener, suggestionListener;
        private OnCancelListener cancelListener;
        private OnDismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setStarImageResId(int resId) {
            starImageResId = resId;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setBottomLayout(boolean bottomLayout) {
            this.bottomLayout = bottomLayout;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnRateButtonClickListener(String title, OnButtonClickListener listener) {
            rateTitle = title;
            rateListener = listener;
            return this;
        }

        public Builder setOnExitButtonClickListener(String title, OnButtonClickListener listener) {
            exitTitle = title;
            exitListener = listener;
            return this;
        }

        public Builder setOnSuggestionButtonClickListener(String title, OnButtonClickListener listener) {
            suggestionTitle = title;
            suggestionListener = listener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public RateDialog show() {
            RateDialog rateDialog = new RateDialog(this);
            rateDialog.dialog.show();
            return rateDialog;
        }
    }
}
