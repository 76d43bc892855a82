/*
 * Draws the separator lines of a grid of equal cells and places each course time item as a
 * clickable TextView block spanning the hour rows it covers. updateGridding sets the cell size and
 * counts, setData sets the courses, and each rebuilds every block; updateScheduleList and
 * removeCourse add or drop one course's blocks. One OnItemClickListener gets the course for a tap
 * on a block, or the row and column for a tap on an empty cell. Until both cell sizes are
 * positive, no blocks and no lines appear.
 */
package com.mellario.classschedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The timetable grid: column j is weekday j (Monday first), row i is the hour starting at
 * START_MINUTES + 60 * i. Every time item of every course is a coloured block over its rows.
 */
public class GridFrameLayout extends FrameLayout {

    /**
     * Row 0 begins at minute 480 of the day (08:00).
     */
    public static final int START_MINUTES = 8 * 60;

    /**
     * The array index is the column; each item's weekDay text is matched against these strings as
     * resolved for the current locale.
     */
    private static final int[] WEEK_DAYS = {R.string.Monday, R.string.Tuesday, R.string.Wednesday,
            R.string.Thursday, R.string.Friday, R.string.Saturday, R.string.Sunday};

    private int mItemWidth;
    private int mItemHeight;
    private int mRows;
    private int mColumns;
    private List<Course> mCourses = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private Paint mLinePaint = new Paint();
    private GestureDetector mGestureDetector;

    public GridFrameLayout(Context context) {
        this(context, null);
    }

    public GridFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default; without this call the grid lines would not be
        // drawn.
        setWillNotDraw(false);
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.separate_line));
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector sees the rest of the gesture, and so the single tap, only if onDown
                // returns true.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mItemWidth > 0 && mItemHeight > 0 && mOnItemClickListener != null) {
                    // Cell index by integer division, e.g. cells of 100 by 60 px and a tap at
                    // (250, 130) give column 2, row 2; taps past the last row or column are
                    // dropped.
                    int row = (int) (e.getY() / mItemHeight);
                    int column = (int) (e.getX() / mItemWidth);
                    if (row < mRows && column < mColumns) {
                        mOnItemClickListener.onBlankClick(row, column);
                    }
                }
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Blocks have fixed pixel sizes and margins, so any change here rebuilds them all.
     */
    public void updateGridding(int itemWidth, int itemHeight, int rows, int columns) {
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
        mRows = rows;
        mColumns = columns;
        rebuild();
    }

    /**
     * Replaces every course. The list is copied, so later changes to the caller's list (such as a
     * table's course items) do not show up twice.
     */
    public void setData(List<Course> courses) {
        mCourses = courses == null ? new ArrayList<Course>() : new ArrayList<>(courses);
        rebuild();
    }

    public void updateScheduleList(Course course) {
        // Only this course's blocks are added; the course is not compared with those already
        // present, so adding it twice draws it twice.
        mCourses.add(course);
        addBlocks(course);
    }

    /**
     * Removes the course and its blocks: a saved course is matched by id, an unsaved one only by
     * being the same object.
     */
    public void removeCourse(Course course) {
        // The list and the child views are kept apart, so both are walked, each backwards so a
        // removal does not shift entries not yet visited.
        for (int i = mCourses.size() - 1; i >= 0; i--) {
            if (isSame(mCourses.get(i), course)) {
                mCourses.remove(i);
            }
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            Object tag = getChildAt(i).getTag();
            if (tag instanceof Course && isSame((Course) tag, course)) {
                removeViewAt(i);
            }
        }
    }

    private static boolean isSame(Course a, Course b) {
        // Two different objects that share an id of 7 match; objects with id 0 match only when
        // they are the same object.
        return a == b || (b != null && b.getId() > 0 && a.getId() == b.getId());
    }

    private void rebuild() {
        // Clearing first keeps blocks from piling up on each rebuild; invalidate redraws the lines
        // for the new counts.
        removeAllViews();
        for (Course course : mCourses) {
            addBlocks(course);
        }
        invalidate();
    }

    private void addBlocks(final Course course) {
        if (mItemWidth <= 0 || mItemHeight <= 0 || course == null) {
            return;
        }
        int[] colors = ResourceUtil.getColorArrayId(getContext(), R.array.colorPickerArray);
        int color = ContextCompat.getColor(getContext(), colors[course.getMarkColorIndex()]);
        // The gap is 2dp, rounded. It insets each side of a block, and twice the gap is the corner
        // radius.
        int gap = Math.round(getResources().getDisplayMetrics().density * 2);
        for (AddCourseTimeItem item : course.getTimeItems()) {
            int column = weekDayIndex(item.getWeekDay());
            int offset = item.getStartMinutes() - START_MINUTES;
            // Example: a start at 09:30 (570) lasting 90 minutes gives offset 90, start row 1 and
            // end row floor(179/60) = 2. The -1 keeps 09:00 to 10:00 in row 1 alone. A duration of
            // 0 or less counts as one minute.
            int startRow = (int) Math.floor(offset / 60f);
            int endRow = (int) Math.floor((offset + Math.max(item.getDurationMinutes(), 1) - 1) / 60f);
            startRow = Math.max(startRow, 0);
            endRow = Math.min(endRow, mRows - 1);
            // An unknown weekday gives -1 and is skipped. So is a column past mColumns, or an item
            // lying wholly before 08:00 or below the last row, because there startRow exceeds
            // endRow.
            if (column < 0 || column >= mColumns || startRow > endRow) {
                continue;
            }
            TextView block = new TextView(getContext());
            block.setText(course.getCourseName());
            block.setTextColor(ContextCompat.getColor(getContext(), R.color.list_view_item_text_color));
            block.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            block.setGravity(Gravity.CENTER);
            block.setPadding(gap, gap, gap, gap);
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            background.setCornerRadius(gap * 2);
            block.setBackground(background);
            // The tag lets removeCourse find this block.
            block.setTag(course);
            block.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(course);
                    }
                }
            });
            // Example: cells of 100 by 60, a gap of 4 and rows 1 to 2 in column 2 give a 92 by 116
            // block at left 204, top 64.
            LayoutParams params = new LayoutParams(mItemWidth - 2 * gap, (endRow - startRow + 1) * mItemHeight - 2 * gap);
            params.leftMargin = column * mItemWidth + gap;
            params.topMargin = startRow * mItemHeight + gap;
            addView(block, params);
        }
    }

    private int weekDayIndex(String weekDay) {
        for (int i = 0; i < WEEK_DAYS.length; i++) {
            if (getContext().getString(WEEK_DAYS[i]).equals(weekDay)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItemWidth <= 0 || mItemHeight <= 0) {
            return;
        }
        // Lines run from 0 to the count inclusive, so the outer border is drawn too, e.g. 7
        // columns give 8 vertical lines.
        float right = mColumns * mItemWidth;
        float bottom = mRows * mItemHeight;
        for (int i = 0; i <= mRows; i++) {
            canvas.drawLine(0, i * mItemHeight, right, i * mItemHeight, mLinePaint);
        }
        for (int j = 0; j <= mColumns; j++) {
            canvas.drawLine(j * mItemWidth, 0, j * mItemWidth, bottom, mLinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the grid itself goes to the detector; a clickable block takes
        // its own taps, which reach onItemClick instead.
        return mGestureDetector.onTouchEvent(event);
    }

    public interface OnItemClickListener {
        void onItemClick(Course course);

        void onBlankClick(int startTimeIndex, int weekDayIndex);
    }
}
