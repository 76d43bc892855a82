/*
 * Wraps a Material Dialogs dialog around a date picker from a custom layout. The picker is preset
 * to a given Time and limited to dates from today on. Callers build it, attach callbacks through
 * OnPositive and OnNeutral, then call show. The OK button reads the picker and reports a 1-based
 * month, while the neutral button, labelled for time picking, is passed straight to its callback.
 */
package com.mellario.classschedule.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.DatePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.util.ResourceUtil;

public class MyDatePickerDialog {
    /**
     * Receives the picked date on OK. Its month argument is 1-based (January is 1), not the
     * 0-based month that DatePicker itself uses.
     */
    private DatePicker.OnDateChangedListener onDateChangedListener;
    private MaterialDialog.SingleButtonCallback onNeutralListener;
    private MaterialDialog mMaterialDialog;
    private DatePicker mDatePicker;

    /**
     * Stores the OK callback and returns this for chaining. It can be set after construction
     * because the button handler reads the field only when the button is clicked.
     */
    public MyDatePickerDialog OnPositive(DatePicker.OnDateChangedListener onDateChangedListener) {
        this.onDateChangedListener = onDateChangedListener;
        return this;
    }

    /**
     * Like OnPositive, this may be called any time before the neutral button is pressed. If it is
     * never set, the neutral button does nothing beyond the dialog's own handling.
     */
    public MyDatePickerDialog OnNeutral(MaterialDialog.SingleButtonCallback onNeutralListener) {
        this.onNeutralListener = onNeutralListener;
        return this;
    }

    public MyDatePickerDialog(Context context, Time time) {
        mMaterialDialog = new MaterialDialog.Builder(context)
                .title(R.string.date_picker)
                .titleColor(ContextCompat.getColor(context,android.R.color.black))
                .customView(R.layout.dialog_datepicker, false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .neutralText(ResourceUtil.getString(R.string.time_picker))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Reads the picker again from the dialog's custom view. If that view is
                        // missing, OK reports nothing.
                        View v = dialog.getCustomView();
                        if (v != null) {
                            DatePicker datePicker = (DatePicker) v.findViewById(R.id.datePicker);
                            int year = datePicker.getYear();
                            // DatePicker months run from 0 to 11, so a picked March (index 2) is
                            // reported as 3.
                            int month = datePicker.getMonth() + 1;
                            int day = datePicker.getDayOfMonth();
                            if (onDateChangedListener != null) {
                                onDateChangedListener.onDateChanged(datePicker, year, month, day);
                            }
                        }
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (onNeutralListener != null) {
                            onNeutralListener.onClick(dialog, which);
                        }
                    }
                })
                .cancelable(false)
                .backgroundColor(ContextCompat.getColor(context,android.R.color.white))
                .build();

        View view = mMaterialDialog.getCustomView();
        if (view != null) {
            mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
            // Blocks dates before the current day. The minimum is fixed when the dialog is
            // constructed, not when it is shown.
            mDatePicker.setMinDate(System.currentTimeMillis() - 1000);
            // Time stores 1-based months, so a Time in October (10) sets the picker to month index
            // 9.
            mDatePicker.updateDate(time.getYear(), time.getMonth() - 1, time.getDay());
        }
    }

    public void show() {
        if (mMaterialDialog != null) {
            mMaterialDialog.show();
        }
    }
}
