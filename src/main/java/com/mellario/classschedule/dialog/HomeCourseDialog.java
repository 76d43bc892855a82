/*
 * Builds a working copy of a course's name, colour index and time items, lets the user change
 * them, and on OK writes a fresh Course object with them to the database. For a new course,
 * setmStartTimeIndex and setmWeekdayIndex must be called before show, because onCreate reads them
 * to place the first time item. The time rows are rebuilt from mTimeItems after every change.
 * Tapping a time opens SelectTimeDialog with the row's position, and the ReviseClassTimesEvent it
 * posts is caught here only between onStart and onStop. The listener gets the cancel id, the old
 * and new course on OK, and the old course on delete. The dialog never dismisses itself.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.event.ReviseClassTimesEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.view.GridFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a course (or a new one when the course is null): its name, colour and time items. A time
 * row's weekday cycles on a tap; its times change through SelectTimeDialog, whose
 * ReviseClassTimesEvent comes back here while the dialog shows. OK and delete write the database
 * before they report.
 */
public class HomeCourseDialog extends Dialog implements View.OnClickListener {

    /**
     * The order matters: the weekday column index picks from this array, and tapping a row's day
     * moves it to the next entry, wrapping from Sunday to Monday.
     */
    private static final int[] WEEKDAYS = {R.string.Monday, R.string.Tuesday, R.string.Wednesday,
            R.string.Thursday, R.string.Friday, R.string.Saturday, R.string.Sunday};

    private Course mCourse;
    /**
     * The row of the tapped blank cell, counted in hours after the grid's start. It is only read
     * for a new course.
     */
    private int mStartTimeIndex;
    /**
     * The column of the tapped blank cell, used as an index into WEEKDAYS: 0 is Monday and 6 is
     * Sunday.
     */
    private int mWeekdayIndex;
    private OnclickListener mOnclickListener;

    private EditText mNameEdit;
    private LinearLayout mTimesLayout;
    /** [0] is the picked index into colorPickerArray. */
    private int[] mColorIndex = new int[1];
    /** Working copies: the course's own items stay as they were until OK. */
    private List<AddCourseTimeItem> mTimeItems = new ArrayList<>();

    public HomeCourseDialog(@NonNull Context context, int themeResId, Course course) {
        super(context, themeResId);
        mCourse = course;
    }

    public void setmStartTimeIndex(int startTimeIndex) {
        mStartTimeIndex = startTimeIndex;
    }

    public void setmWeekdayIndex(int weekdayIndex) {
        mWeekdayIndex = weekdayIndex;
    }

    public void setmOnclickListener(OnclickListener onclickListener) {
        mOnclickListener = onclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_course);
        mNameEdit = (EditText) findViewById(R.id.dialog_course_name);
        mTimesLayout = (LinearLayout) findViewById(R.id.dialog_course_times);
        findViewById(R.id.dialog_course_add).setOnClickListener(this);
        findViewById(R.id.dialog_course_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_course_ok).setOnClickListener(this);
        View delete = findViewById(R.id.dialog_course_delete);
        delete.setOnClickListener(this);
        // A new course has nothing to delete, so the delete button is hidden.
        if (mCourse == null) {
            delete.setVisibility(View.GONE);
            // The tapped blank cell: its row gives the start, its column the weekday.
            mTimeItems.add(newItem(ResourceUtil.getString(WEEKDAYS[mWeekdayIndex]),
                    GridFrameLayout.START_MINUTES + 60 * mStartTimeIndex, 100));
        } else {
            mNameEdit.setText(mCourse.getCourseName());
            mColorIndex[0] = mCourse.getMarkColorIndex();
            for (AddCourseTimeItem item : mCourse.getTimeItems()) {
                mTimeItems.add(newItem(item.getWeekDay(), item.getStartMinutes(), item.getDurationMinutes()));
            }
        }
        // mColorIndex is passed as an array so the swatch taps can write the picked index into the
        // same place saveCourse reads it from.
        setupColorRow((LinearLayout) findViewById(R.id.dialog_course_colors), mColorIndex);
        showTimeItems();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dialog is registered only while it shows, so SelectTimeDialog events reach the open
        // dialog, and a closed one is dropped from the bus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /** The times picked in SelectTimeDialog for the row at getPosition(). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReviseClassTimes(ReviseClassTimesEvent event) {
        int[] times = event.getTimes();
        AddCourseTimeItem item = mTimeItems.get(event.getPosition());
        // For example, times {8, 30, 10, 5} give start 8*60+30 = 510 and end 605, so the duration
        // is 95 minutes.
        int start = times[0] * 60 + times[1];
        item.setStartMinutes(start);
        item.setDurationMinutes(times[2] * 60 + times[3] - start);
        showTimeItems();
    }

    private static AddCourseTimeItem newItem(String weekDay, int startMinutes, int durationMinutes) {
        AddCourseTimeItem item = new AddCourseTimeItem();
        item.setWeekDay(weekDay);
        item.setStartMinutes(startMinutes);
        item.setDurationMinutes(durationMinutes);
        return item;
    }

    /** One row per time item: the weekday (a tap moves it to the next day) and the times. */
    private void showTimeItems() {
        // All rows are removed first, so each call shows every item of mTimeItems exactly once.
        mTimesLayout.removeAllViews();
        for (int i = 0; i < mTimeItems.size(); i++) {
            // position and item are captured as finals for the listeners. Rows are rebuilt on
            // every change, so no stale position outlives a rebuild.
            final int position = i;
            final AddCourseTimeItem item = mTimeItems.get(i);
            View row = getLayoutInflater().inflate(R.layout.dialog_course_time_row, mTimesLayout, false);
            TextView day = (TextView) row.findViewById(R.id.dialog_course_day);
            day.setText(item.getWeekDay());
            day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Weekdays are matched by their shown string. A day that matches none moves to
                    // Monday (index 0), and Sunday (index 6) wraps round to Monday.
                    int next = 0;
                    for (int d = 0; d < WEEKDAYS.length; d++) {
                        if (ResourceUtil.getString(WEEKDAYS[d]).equals(item.getWeekDay())) {
                            next = (d + 1) % WEEKDAYS.length;
                        }
                    }
                    item.setWeekDay(ResourceUtil.getString(WEEKDAYS[next]));
                    showTimeItems();
                }
            });
            TextView time = (TextView) row.findViewById(R.id.dialog_course_time);
            time.setText(item.getSubTitle());
            time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int start = item.getStartMinutes();
                    int end = start + item.getDurationMinutes();
                    // Start and end are split into hour and minute: start 510 with duration 95
                    // gives {8, 30, 10, 5}. position tells the returning event which row to
                    // update.
                    new SelectTimeDialog(getContext(), ResourceUtil.getString(R.string.dialog_class_time),
                            new int[]{start / 60, start % 60, end / 60, end % 60}, position).show();
                }
            });
            mTimesLayout.addView(row);
        }
    }

    /** Fills row with one swatch per colour of colorPickerArray; a tap picks it into index[0]. */
    static void setupColorRow(final LinearLayout row, final int[] index) {
        Context context = row.getContext();
        int[] colors = ResourceUtil.getColorArrayId(context, R.array.colorPickerArray);
        // 28 dp is converted to pixels using the screen density.
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < colors.length; i++) {
            final int color = i;
            View swatch = new View(context);
            swatch.setBackgroundColor(ContextCompat.getColor(context, colors[i]));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index[0] = color;
                    markColor(row, color);
                }
            });
            // A width of 0 with weight 1 gives every swatch an equal share of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            params.setMargins(2, 2, 2, 2);
            row.addView(swatch, params);
        }
        // Marks the starting pick. index[0] is 0 unless the caller has already set it from an
        // existing item.
        markColor(row, index[0]);
    }

    private static void markColor(LinearLayout row, int index) {
        for (int i = 0; i < row.getChildCount(); i++) {
            // The picked swatch is fully opaque and all the others are at a quarter alpha.
            row.getChildAt(i).setAlpha(i == index ? 1f : 0.25f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_course_add:
                // A new row copies the last row's weekday and times as a starting point.
                AddCourseTimeItem last = mTimeItems.get(mTimeItems.size() - 1);
                mTimeItems.add(newItem(last.getWeekDay(), last.getStartMinutes(), last.getDurationMinutes()));
                showTimeItems();
                break;
            case R.id.dialog_course_ok:
                saveCourse();
                break;
            case R.id.dialog_course_delete:
                // The time items are deleted by courseId before the course itself, so none are
                // left pointing at the removed row.
                DataSupport.deleteAll(AddCourseTimeItem.class, "courseId = ?", String.valueOf(mCourse.getId()));
                mCourse.delete();
                if (mOnclickListener != null) {
                    mOnclickListener.onItmeDeleatClick(this, mCourse);
                }
                break;
            // Only the cancel button reaches this branch, and its id is passed on.
            default:
                if (mOnclickListener != null) {
                    mOnclickListener.onItmeClick(this, v.getId());
                }
                break;
        }
    }

    /**
     * A new course is saved first so its id can go on its time items; an edited one keeps its id
     * and its old time items are deleted. The course is saved again once its items are set.
     */
    private void saveCourse() {
        // A fresh object is saved instead of mCourse, so the listener still gets the old course
        // alongside the new one.
        Course course = new Course();
        course.setCourseName(mNameEdit.getText().toString());
        course.setMarkColorIndex(mColorIndex[0]);
        if (mCourse == null) {
            course.setCourseTableId(GlobalConfigure.getInstance().getCurrentCourseTableId());
            course.save();
        } else {
            course.setId(mCourse.getId());
            course.setCourseTableId(mCourse.getCourseTableId());
            // The old items are removed so that the rewritten set replaces them rather than adding
            // to them.
            DataSupport.deleteAll(AddCourseTimeItem.class, "courseId = ?", String.valueOf(mCourse.getId()));
        }
        for (AddCourseTimeItem item : mTimeItems) {
            // For an edited course this is mCourse's id. For a new one it is the id just given by
            // save.
            item.setCourseId(course.getId());
            item.save();
        }
        course.setTimeItems(mTimeItems);
        course.save();
        if (mOnclickListener != null) {
            // For a new course, mCourse is null here.
            mOnclickListener.onItmeOkClick(this, mCourse, course);
        }
    }

    public interface OnclickListener {
        void onItmeClick(HomeCourseDialog dialog, int viewId);

        void onItmeOkClick(HomeCourseDialog dialog, Course olderCourse, Course course);

        void onItmeDeleatClick(HomeCourseDialog dialog, Course olderCourse);
    }
}
