/*
 * Builds a MaterialDialog holding two NumberPickers, limits their ranges once at construction, and
 * forwards button presses to listeners set through chainable setters. OK reads both pickers and
 * passes hours and minutes on. The neutral button reports "don't remind". Either button then runs
 * the final listener, and cancel runs none of them. The callbacks read the listener fields only
 * when pressed, so listeners may be set at any time before the press.
 */
package com.mellario.classschedule.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;

/**
 * Dialog that picks a lead time in hours (0-23) and minutes (0-59). OK reports the picked time,
 * the "don't remind" button reports that; the final listener runs after either.
 */
public class HourMinutePicker {
    private OnSelectedItemChangeListener onSelectedItemChangeListener;
    private OnDonotNoticeButtonListener onDonotNoticeButtonListener;
    private OnFinalListener onFinalListener;
    private MaterialDialog mMaterialDialog;

    public HourMinutePicker(Activity activity) {
        mMaterialDialog = new MaterialDialog.Builder(activity)
                .title(R.string.hour_minute_picker_title)
                .titleColor(ContextCompat.getColor(activity, android.R.color.black))
                .customView(R.layout.dialog_hour_minute_picker, false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .neutralText(R.string.donot_notice)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // If the dialog has no custom view, the positive listener is skipped, but
                        // the final listener still runs.
                        View v = dialog.getCustomView();
                        if (v != null && onSelectedItemChangeListener != null) {
                            // Values are read when OK is pressed, e.g. hour 1 and minute 30 mean
                            // 90 minutes.
                            onSelectedItemChangeListener.OnSelectedItemsChange(
                                    ((NumberPicker) v.findViewById(R.id.hour_picker)).getValue(),
                                    ((NumberPicker) v.findViewById(R.id.minute_picker)).getValue());
                        }
                        onFinal();
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (onDonotNoticeButtonListener != null) {
                            onDonotNoticeButtonListener.onClick();
                        }
                        onFinal();
                    }
                })
                .backgroundColor(ContextCompat.getColor(activity, android.R.color.white))
                .build();

        // The ranges are set on the dialog's own view, the same view the positive callback later
        // reads.
        View view = mMaterialDialog.getCustomView();
        if (view != null) {
            NumberPicker hour = (NumberPicker) view.findViewById(R.id.hour_picker);
            hour.setMinValue(0);
            hour.setMaxValue(23);
            NumberPicker minute = (NumberPicker) view.findViewById(R.id.minute_picker);
            minute.setMinValue(0);
            minute.setMaxValue(59);
        }
    }

    /**
     * Shared by OK and the neutral button, so the final listener always runs after that button's
     * own listener.
     */
    private void onFinal() {
        if (onFinalListener != null) {
            onFinalListener.onFinal();
        }
    }

    /**
     * Each setter returns this for chaining; calling it again replaces the earlier listener, and
     * null removes it.
     */
    public HourMinutePicker onPositive(OnSelectedItemChangeListener listener) {
        this.onSelectedItemChangeListener = listener;
        return this;
    }

    public HourMinutePicker OnDonotNoticeButtonClick(OnDonotNoticeButtonListener listener) {
        this.onDonotNoticeButtonListener = listener;
        return this;
    }

    public HourMinutePicker OnFinal(OnFinalListener listener) {
        this.onFinalListener = listener;
        return this;
    }

    public void show() {
        mMaterialDialog.show();
    }

    public interface OnSelectedItemChangeListener {
        /**
         * hourOfDay is 0 to 23 and minute 0 to 59, per the picker ranges set at construction.
         */
        void OnSelectedItemsChange(int hourOfDay, int minute);
    }

    public interface OnDonotNoticeButtonListener {
        void onClick();
    }

    public interface OnFinalListener {
        void onFinal();
    }
}
