/*
 * Tests the weekly course grid on MainActivity: adding a course by tapping a cell, placing stored
 * time items for each table type, editing, deleting, the home menu tabs, the first-run tip and the
 * header that follows the grid's sideways scroll. setUp launches the app and picks the first
 * template, which gives a grid of 7 columns and 14 rows. blocks turns the grid's children into one
 * string of positions, so each test compares layout with a single assertEquals, and restart builds
 * a fresh MainActivity to prove that what was shown also came back from the database.
 */
package com.mellario.classschedule;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellario.classschedule.activity.CourseEditActivity;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.fragment.ExamFragment;
import com.mellario.classschedule.fragment.GridFragment;
import com.mellario.classschedule.fragment.SettingFragment;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseGridTest {
    private MainActivity main;
    /**
     * The content view whose children are the course blocks; show refreshes it for every new
     * activity.
     */
    private ViewGroup grid;

    @Before
    public void setUp() {
        Activity front = Phone.launch();
        ((ViewGroup) front.findViewById(R.id.mzbanner_view)).getChildAt(0).performClick();
        show((MainActivity) Phone.front(front));
    }

    /**
     * Idles before looking up the grid so the fragment has inflated it and laid out its blocks.
     */
    private void show(MainActivity activity) {
        main = activity;
        ShadowLooper.idleMainLooper();
        grid = (ViewGroup) main.findViewById(R.id.content_view);
    }

    /**
     * The new activity reads its grid from storage, so a block only reappears if it was saved.
     */
    private void restart() {
        show(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Taps the centre of a cell, assuming the 7 by 14 grid of the default template: on a 700 by
     * 1400 grid, column 1 row 2 is a touch at (150, 250). The down and up 50 ms apart make a tap
     * that opens the add dialog, whose name and fourth colour are filled in; the dialog is
     * returned unsaved so the caller picks the button.
     */
    private Dialog addCourse(int column, int row, String name) {
        float w = grid.getWidth() / 7f, h = grid.getHeight() / 14f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (column + .5f) * w, (row + .5f) * h, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, (column + .5f) * w, (row + .5f) * h, 0));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_course_name)).setText(name);
        ((ViewGroup) d.findViewById(R.id.dialog_course_colors)).getChildAt(3).performClick();
        return d;
    }

    private void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Each block as "name column row rows". */
    private String blocks() {
        // Columns and rows are counted from the header containers, so the prefix, e.g. 7x14, names
        // the table shape.
        int columns = ((ViewGroup) main.findViewById(R.id.horizontal_scorllView_container)).getChildCount();
        int rows = ((ViewGroup) main.findViewById(R.id.vertical_scorllView_container)).getChildCount();
        float cw = grid.getWidth() / (float) columns, ch = grid.getHeight() / (float) rows;
        StringBuilder out = new StringBuilder(columns + "x" + rows);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView b = (TextView) grid.getChildAt(i);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) b.getLayoutParams();
            // Column and row truncate the margins divided by the cell size, while the height is
            // rounded, so a block 199.6 pixels tall in 100-pixel rows still reads as 2.
            out.append(" ").append(b.getText()).append(" ").append((int) (p.leftMargin / cw)).append(" ")
                    .append((int) (p.topMargin / ch)).append(" ").append(Math.round(p.height / ch));
        }
        return out.toString();
    }

    @Test
    public void aNewCourseShowsAtOnceAndAfterARestart() {
        // Column 1 and row 2 store a Tuesday time item starting at 10:00 and lasting 100 minutes,
        // which fills two rows, as the last assertion checks.
        click(addCourse(1, 2, "数学"), R.id.dialog_course_ok);
        assertEquals("7x14 数学 1 2 2", blocks());
        restart();
        assertEquals("7x14 数学 1 2 2", blocks());
        // The colour at index 3 of the picker array, the one addCourse taps.
        int colour = ContextCompat.getColor(main, ResourceUtil.getColorArrayId(main, R.array.colorPickerArray)[3]);
        assertEquals(colour, ((GradientDrawable) grid.getChildAt(0).getBackground()).getColor().getDefaultColor());
        AddCourseTimeItem item = DataSupport.findAll(AddCourseTimeItem.class, false).get(0);
        assertEquals(ResourceUtil.getString(R.string.Tuesday) + " 10:00-11:40", item.getWeekDay() + " " + item.getSubTitle());
    }

    @Test
    public void timeItemsLandInTheirColumnAndRowsOfEachTableType() {
        Course c = new Course();
        c.setCourseName("物理");
        c.setCourseTableId(GlobalConfigure.getInstance().getCurrentCourseTableId());
        c.save();
        // Four time items for one course: the first lands in column 2, row 1 in every table type,
        // the 120-minute second only in the 14-row table at column 6, row 12, and the third and
        // fourth appear in none.
        String[] days = {"周三", "周日", "周一", "x"};
        int[] starts = {9 * 60 + 30, 20 * 60, 22 * 60, 600};
        for (int i = 0; i < 4; i++) {
            AddCourseTimeItem item = new AddCourseTimeItem(days[i], starts[i], i == 1 ? 120 : 90, 0);
            item.setCourseId(c.getId());
            item.save();
        }
        String[] shapes = {"5x9 物理 2 1 2", "7x11 物理 2 1 2", "7x14 物理 2 1 2 物理 6 12 2"};
        for (int type = 0; type < 3; type++) {
            // Sets the table type kept in preferences before each restart, so types 0, 1 and 2
            // redraw the same course on grids of 5x9, 7x11 and 7x14.
            SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT", type);
            restart();
            assertEquals(shapes[type], blocks());
        }
    }

    @Test
    public void anEditWithNewTimesLeavesOneChangedCourse() {
        click(addCourse(1, 2, "数学"), R.id.dialog_course_ok);
        // Tapping the block opens the edit dialog for that course.
        grid.getChildAt(0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_course_name)).setText("高数");
        click(d, R.id.dialog_course_time);
        Dialog times = ShadowDialog.getLatestDialog();
        // The fourth picker column sets the end hour; dragging it up by a fifth of its height
        // moves the end from 11:40 to 12:40, and the one-second idle lets the scroll settle before
        // confirming.
        View endHour = times.findViewById(R.id.pickerscrlllview_3);
        float y = endHour.getHeight() / 2f, y2 = y - endHour.getHeight() / 5f;
        endHour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        endHour.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 5, y2, 0));
        endHour.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 5, y2, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(times, R.id.fb_carry_out);
        assertEquals("10:00-12:40", ((TextView) d.findViewById(R.id.dialog_course_time)).getText().toString());
        click(d, R.id.dialog_course_ok);
        // The longer course, now 160 minutes, spans three rows.
        assertEquals("7x14 高数 1 2 3", blocks());
        restart();
        assertEquals("7x14 高数 1 2 3", blocks());
        // The edit replaced the stored course and time item rather than adding new ones.
        assertEquals(1, DataSupport.findAll(Course.class, false).size());
        assertEquals(1, DataSupport.findAll(AddCourseTimeItem.class, false).size());
    }

    @Test
    public void deleteRemovesTheCourseAndItsTimeItems() {
        click(addCourse(1, 2, "数学"), R.id.dialog_course_ok);
        grid.getChildAt(0).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.dialog_course_delete);
        // Only the shape prefix is left once the block is gone.
        assertEquals("7x14", blocks());
        assertEquals(0, DataSupport.findAll(Course.class, false).size());
        assertEquals(0, DataSupport.findAll(AddCourseTimeItem.class, false).size());
        restart();
        assertEquals("7x14", blocks());
    }

    /**
     * Opens the home menu from the add_course button and picks one entry.
     */
    private void menu(int id) {
        main.findViewById(R.id.add_course).performClick();
        click(ShadowDialog.getLatestDialog(), id);
    }

    /**
     * Checks which fragment fills the centre and whether the floating button is shown with it.
     */
    private void assertTab(Class<?> fragment, int fab) {
        assertTrue(fragment.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.center)));
        assertEquals(fab, main.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void theHomeMenuOpensEachTabAndTheCourseTables() {
        // Only the exam tab shows the floating button; the grid and settings hide it.
        menu(R.id.dialog_exam);
        assertTab(ExamFragment.class, View.VISIBLE);
        main.findViewById(R.id.exam_back_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTab(GridFragment.class, View.GONE);
        menu(R.id.dialog_set);
        assertTab(SettingFragment.class, View.GONE);
        main.findViewById(R.id.set_back_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTab(GridFragment.class, View.GONE);
        menu(R.id.dialog_course);
        assertEquals(CourseEditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstRunTipShowsUntilItsTwoStepsAreTapped() {
        // The tip closes in two taps: the first step reveals the OK container, and OK hides the
        // tip; after a restart it stays hidden, so the dismissal is stored.
        View tip = main.findViewById(R.id.home_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        main.findViewById(R.id.home_tip_one).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_tip_ok_container).getVisibility());
        main.findViewById(R.id.home_tip_ok).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        restart();
        assertEquals(View.GONE, main.findViewById(R.id.home_tip).getVisibility());
    }

    @Test
    public void theHeaderScrollsSidewaysWithTheGrid() {
        main.findViewById(R.id.content_horizontal_scroll_view).scrollTo(40, 0);
        // Scrolling the grid sideways moves the week header by the same 40 pixels.
        assertEquals(40, main.findViewById(R.id.week_list_horizontal_scroll_view).getScrollX());
    }
}
