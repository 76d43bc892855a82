/*
 * Fills in name, place, time and colour from the exam, or from defaults for a new one, and keeps
 * the date and time in a separate mTime until OK. The time field opens a date picker whose neutral
 * button continues into a 24-hour time picker. Each step writes into mTime and refreshes the shown
 * text. On OK a new Exam object carries the edited values; the listener gets it first, then the
 * event bus, and only then does the dialog close. Cancel only reports its id.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.event.TransferDataEvent;
import com.mellario.classschedule.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/**
 * Edits an exam (or a new one when the exam is null): name, place, date and time, colour. A new
 * exam is saved here; an edit is handed back as a copy with the edited values, for the caller to
 * copy into its listed exam. Either way a TransferDataEvent is posted too.
 */
public class HomeExamDialog extends Dialog implements View.OnClickListener {

    /**
     * null for a new exam. It decides which path onCreate and OK take.
     */
    private Exam mExam;
    private OnclickListener mOnclickListener;
    /** The edited date and time; the exam's own Time stays as it was until OK. */
    private Time mTime;
    /**
     * [0] is the picked index into colorPickerArray, shared with the swatch row built by
     * HomeCourseDialog.setupColorRow.
     */
    private int[] mColorIndex = new int[1];

    private EditText mNameEdit;
    private EditText mPlaceEdit;
    private TextView mTimeText;

    public HomeExamDialog(@NonNull Context context, int themeResId, Exam exam) {
        super(context, themeResId);
        mExam = exam;
    }

    public void setmOnclickListener(OnclickListener onclickListener) {
        mOnclickListener = onclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_exam);
        mNameEdit = (EditText) findViewById(R.id.dialog_exam_name);
        mPlaceEdit = (EditText) findViewById(R.id.dialog_exam_place);
        mTimeText = (TextView) findViewById(R.id.dialog_exam_time);
        mTimeText.setOnClickListener(this);
        // The cancel button has the course dialog's id, and onClick's default branch reports it.
        findViewById(R.id.dialog_course_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_exam_ok).setOnClickListener(this);
        if (mExam == null) {
            // A new exam: tomorrow at 09:00.
            Calendar tomorrow = Calendar.getInstance();
            // Calendar rolls the month and year over, so 31 December becomes 1 January of the next
            // year.
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            // Calendar months run from 0 to 11, hence the + 1 for Time's range of 1 to 12.
            mTime = new Time(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
                    tomorrow.get(Calendar.DAY_OF_MONTH), 9, 0);
        } else {
            Time time = mExam.getTime();
            mTime = new Time(time.getYear(), time.getMonth(), time.getDay(), time.getHour(), time.getMinute());
            mNameEdit.setText(mExam.getName());
            mPlaceEdit.setText(mExam.getPlace());
            mColorIndex[0] = mExam.getColorId();
        }
        // This runs after mColorIndex[0] is set, so the exam's colour is the one marked.
        HomeCourseDialog.setupColorRow((LinearLayout) findViewById(R.id.dialog_exam_colors), mColorIndex);
        mTimeText.setText(TimeUtil.getDateAndTimeString(mTime));
    }

    /**
     * month is stored as given, so callers must pass it in the range 1 to 12.
     */
    private void setDate(int year, int month, int day) {
        mTime.setYear(year);
        mTime.setMonth(month);
        mTime.setDay(day);
        mTimeText.setText(TimeUtil.getDateAndTimeString(mTime));
    }

    /** The date picker; its neutral button keeps the picked date and opens a time picker. */
    private void pickTime() {
        new MyDatePickerDialog(getContext(), mTime)
                .OnPositive(new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        setDate(year, month, day);
                    }
                })
                .OnNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        DatePicker picker = (DatePicker) dialog.getCustomView().findViewById(R.id.datePicker);
                        // DatePicker months run from 0 to 11, and + 1 stores them as 1 to 12. The
                        // date is kept before the time picker opens, so closing that picker still
                        // leaves the new date.
                        setDate(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
                        // The time picker starts at mTime's current hour and minute and shows a
                        // 24-hour clock.
                        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hour, int minute) {
                                mTime.setHour(hour);
                                mTime.setMinute(minute);
                                mTimeText.setText(TimeUtil.getDateAndTimeString(mTime));
                            }
                        }, mTime.getHour(), mTime.getMinute(), true).show();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_exam_time:
                pickTime();
                break;
            case R.id.dialog_exam_ok:
                Exam exam = new Exam();
                exam.setName(mNameEdit.getText().toString());
                exam.setPlace(mPlaceEdit.getText().toString());
                exam.setColorId(mColorIndex[0]);
                boolean isNew = mExam == null;
                if (isNew) {
                    exam.setTime(mTime);
                    // The Time row is saved before the exam so that the exam can link to it.
                    exam.getTime().save();
                    exam.save();
                } else {
                    // The listed exam keeps its stored Time row: it gets the new values and is
                    // saved, so the caller's update(exam) and save() link the same row.
                    Time time = mExam.getTime();
                    time.setYear(mTime.getYear());
                    time.setMonth(mTime.getMonth());
                    time.setDay(mTime.getDay());
                    time.setHour(mTime.getHour());
                    time.setMinute(mTime.getMinute());
                    time.save();
                    exam.setTime(time);
                }
                if (mOnclickListener != null) {
                    // For an edit, exam has id 0 and is not saved here; only its Time is saved.
                    mOnclickListener.onItmeOkClick(this, exam, isNew);
                }
                // The same exam and flag are also posted on the event bus, after the listener has
                // run.
                EventBus.getDefault().post(new TransferDataEvent(exam, isNew));
                // The dialog closes only on OK. The time field and cancel leave it open.
                dismiss();
                break;
            default:
                if (mOnclickListener != null) {
                    mOnclickListener.onItmeClick(this, v.getId());
                }
                break;
        }
    }

    public interface OnclickListener {
        void onItmeClick(HomeExamDialog dialog, int viewId);

        void onItmeOkClick(HomeExamDialog dialog, Exam exam, boolean isNewCourse);
    }
}
