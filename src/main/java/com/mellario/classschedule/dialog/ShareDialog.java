/*
 * Builds and shows a MaterialDialog holding the timetable bitmap with share, save and cancel
 * buttons. The setters only store their values and return this, so calls can be chained. show
 * reads everything they stored, so they must all be called before show. The share and save
 * callbacks are handed straight to the builder.
 */
package com.mellario.classschedule.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;

/**
 * Shows the timetable picture with the buttons share (positive), save (neutral) and cancel. The
 * cancel button cancels the dialog, so it ends in the same listener as the back key.
 */
public class ShareDialog {
    private Activity mActivity;
    private Bitmap mBitmap;
    private MaterialDialog.SingleButtonCallback mOnPositive;
    private MaterialDialog.SingleButtonCallback mOnNeutral;
    private DialogInterface.OnCancelListener mOnCancel;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    public ShareDialog setImage(Bitmap bitmap) {
        mBitmap = bitmap;
        return this;
    }

    public ShareDialog onPositive(MaterialDialog.SingleButtonCallback callback) {
        mOnPositive = callback;
        return this;
    }

    public ShareDialog onNeutral(MaterialDialog.SingleButtonCallback callback) {
        mOnNeutral = callback;
        return this;
    }

    public ShareDialog onCancel(DialogInterface.OnCancelListener listener) {
        mOnCancel = listener;
        return this;
    }

    public void show() {
        // false keeps the custom view out of a scroll wrapper.
        MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                .customView(R.layout.dialog_share, false)
                .positiveText(R.string.dialog_share)
                .neutralText(R.string.dialog_save)
                .negativeText(R.string.cancel)
                .onPositive(mOnPositive)
                .onNeutral(mOnNeutral)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // With no cancel listener set, cancelling simply closes the dialog.
                        dialog.cancel();
                    }
                })
                .cancelListener(mOnCancel)
                .build();
        ((ImageView) dialog.getCustomView().findViewById(R.id.dialog_share_image)).setImageBitmap(mBitmap);
        // The image is put into the custom view after build and before show. With a null bitmap,
        // the image view shows nothing.
        dialog.show();
    }
}
