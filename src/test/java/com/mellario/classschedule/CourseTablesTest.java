/*
 * Tests how several course tables are kept: the first-start template, the cards of
 * CourseEditActivity that add, switch, rename and delete tables and show their pictures, and the
 * one-time migration of old courses. The current table lives in two preferences, COURSE_TABLE_ID
 * and its type COURSE_TABLE_CURRENT, and assertGrid checks the type against the header counts:
 * type 2 gives 14 rows by 7 columns, type 1 11 by 7, type 0 9 by 5. The editor is built by hand
 * from the intent MainActivity started, and returnToMain hands its result back to MainActivity,
 * since Robolectric does not pass results between activities by itself.
 */
package com.mellario.classschedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.mellario.classschedule.activity.AddNewActivity;
import com.mellario.classschedule.activity.CourseEditActivity;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseTablesTest {
    private MainActivity main;
    private CourseEditActivity editor;
    /**
     * Kept from openEditor so returnToMain can answer MainActivity's request with the very intent
     * it sent.
     */
    private Intent editorIntent;

    /**
     * Runs everything queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the template card at the given banner page; page 0 makes a type 2 table, page 1 type 1
     * and page 2 type 0, as the tests below assert.
     */
    private void firstStart(int page) {
        Activity add = Phone.launch();
        ((MZBannerView) add.findViewById(R.id.mzbanner_view)).getChildAt(page).performClick();
        main = (MainActivity) Phone.front(add);
        idle();
    }

    /**
     * Idles first so a pending reload has redrawn the headers; rows come from the vertical header
     * and columns from the horizontal one.
     */
    private void assertGrid(int type, int rows, int columns) {
        idle();
        assertEquals(type, SharePreferenceUtil.getInt("COURSE_TABLE_CURRENT"));
        assertEquals(rows, ((ViewGroup) main.findViewById(R.id.vertical_scorllView_container)).getChildCount());
        assertEquals(columns, ((ViewGroup) main.findViewById(R.id.horizontal_scorllView_container)).getChildCount());
    }

    /**
     * Goes through the home menu's course entry, takes the intent MainActivity started and builds
     * CourseEditActivity from it.
     */
    private void openEditor() {
        main.findViewById(R.id.add_course).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_course).performClick();
        editorIntent = shadowOf(main).getNextStartedActivity();
        editor = Robolectric.buildActivity(CourseEditActivity.class, editorIntent).setup().get();
        idle();
    }

    /**
     * Works only for cards the list has laid out, because findViewHolderForAdapterPosition gives
     * null otherwise.
     */
    private View card(int position) {
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.edit_course_recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The editor must have finished with RESULT_OK before its result is fed to MainActivity; the
     * idle then lets the grid reload for the new current table.
     */
    private void returnToMain() {
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(main).receiveResult(editorIntent, Activity.RESULT_OK, null);
        idle();
    }

    /** Adds a table through the editor's add card and returns to the grid. */
    private CourseTable addTable(int page) {
        // The add card sits after the last table, at the index equal to the table count, e.g.
        // position 1 when one table exists.
        openEditor();
        card(tables().size()).performClick();
        Activity add = Robolectric.buildActivity(AddNewActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        ((MZBannerView) add.findViewById(R.id.mzbanner_view)).getChildAt(page).performClick();
        // Opened from the editor, the template screen finishes itself and starts nothing, so
        // control returns through the editor.
        assertTrue(add.isFinishing());
        assertNull(shadowOf(add).getNextStartedActivity());
        returnToMain();
        // The newest table is taken to be the last one found.
        List<CourseTable> tables = tables();
        return tables.get(tables.size() - 1);
    }

    private static List<CourseTable> tables() {
        // The false argument loads tables without their associations.
        return DataSupport.findAll(CourseTable.class, false);
    }

    @Test
    public void firstStartTemplateMakesTheCurrentTableAndItsGrid() {
        firstStart(0);

        CourseTable table = tables().get(0);
        // Template page 0 stores a table of type 2 and makes it current.
        assertEquals(2, table.getTableType());
        assertEquals(table.getCourseTableId(), SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
        assertGrid(2, 14, 7);
    }

    @Test
    public void addCardMakesANewCurrentTableAndTheGridReloads() {
        firstStart(0);
        CourseTable added = addTable(1);

        assertEquals(2, tables().size());
        assertEquals(1, added.getTableType());
        assertEquals(added.getCourseTableId(), SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
        assertGrid(1, 11, 7);
    }

    @Test
    public void pickingACardMakesItCurrentAndTheGridReloads() {
        firstStart(0);
        CourseTable first = tables().get(0);
        addTable(2);
        // Page 2 makes a type 0 table, whose grid has 9 rows and 5 columns.
        assertGrid(0, 9, 5);
        openEditor();
        EditText old = (EditText) card(0).findViewById(R.id.course_name);
        EditText current = (EditText) card(1).findViewById(R.id.course_name);
        // The current table's card, here the second, is drawn in the highlight colour with larger
        // text, the other in dark grey.
        assertEquals(Color.parseColor("#72c5ec"), current.getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), old.getCurrentTextColor());
        assertTrue(current.getTextSize() > old.getTextSize());

        // Picking a card updates the stored current table at once, before the editor returns.
        card(0).performClick();

        assertEquals(first.getCourseTableId(), SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
        returnToMain();
        assertGrid(2, 14, 7);
    }

    @Test
    public void renameWithEnterOrDoneIsStored() {
        firstStart(0);
        openEditor();
        EditText title = (EditText) card(0).findViewById(R.id.course_name);

        title.setText("周一表");
        // Both the Enter key and the IME Done action store the name right away.
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("周一表", tables().get(0).getCourseTableName());
        title.setText("新表");
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("新表", tables().get(0).getCourseTableName());
    }

    /**
     * Saves a course in the given table with one Monday time item starting at minute 480, 8:00,
     * and lasting 100 minutes.
     */
    private static Course storeCourse(int tableId) {
        Course course = new Course();
        course.setCourseTableId(tableId);
        course.save();
        AddCourseTimeItem item = new AddCourseTimeItem(RuntimeEnvironment.getApplication().getString(R.string.Monday), 480, 100, 0);
        item.setCourseId(course.getId());
        item.save();
        return course;
    }

    /**
     * In delete mode a click checks the card's box; the tests then answer the confirm dialog that
     * appears.
     */
    private void checkCard(int position) {
        card(position).performClick();
        assertTrue(((CheckBox) card(position).findViewById(R.id.course_deleat)).isChecked());
    }

    @Test
    public void deleteAsksFirstAndTheFirstLeftBecomesCurrent() {
        firstStart(0);
        CourseTable first = tables().get(0);
        // Three tables: the first of type 2, the second of type 0 and the last, of type 1, which
        // is current.
        CourseTable second = addTable(2);
        addTable(1);
        Course kept = storeCourse(first.getCourseTableId());
        storeCourse(second.getCourseTableId());
        openEditor();
        // The second table's cached picture must exist before deletion so its removal can be seen.
        File picture = new File(tables().get(1).getCacheFilePath());
        assertTrue(picture.exists());
        // Switches the cards into delete mode.
        editor.findViewById(R.id.edit_course_top_deleat).performClick();
        idle();

        checkCard(1);
        // Cancel unchecks the card and deletes nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_tipe_dialog_cancel).performClick();
        assertFalse(((CheckBox) card(1).findViewById(R.id.course_deleat)).isChecked());
        assertEquals(3, tables().size());
        checkCard(1);
        // Confirming removes the second table together with its cached picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_tipe_dialog_ok).performClick();
        idle();
        assertEquals(2, tables().size());
        assertFalse(picture.exists());
        // Card 1 is now the current type 1 table; deleting it leaves only the first, so position 1
        // is the add card, which shows no check box.
        checkCard(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_tipe_dialog_ok).performClick();
        idle();
        assertEquals(View.GONE, card(1).findViewById(R.id.course_deleat).getVisibility());

        assertEquals(1, tables().size());
        // The first remaining table becomes current with its type 2 stored too; only the second
        // table's course and time item went with it.
        assertEquals(first.getCourseTableId(), SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
        assertEquals(2, SharePreferenceUtil.getInt("COURSE_TABLE_CURRENT"));
        List<Course> courses = DataSupport.findAll(Course.class, false);
        assertEquals(1, courses.size());
        assertEquals(kept.getId(), courses.get(0).getId());
        assertEquals(kept.getId(), DataSupport.findAll(AddCourseTimeItem.class, false).get(0).getCourseId());
        assertEquals(1, DataSupport.findAll(AddCourseTimeItem.class, false).size());

        // Deleting the last table stores -1 as the current id and leaves no table, course or time
        // item; leaving the editor then sends MainActivity to the template screen.
        checkCard(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_tipe_dialog_ok).performClick();
        idle();
        assertEquals(-1, SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
        assertEquals(0, tables().size() + DataSupport.findAll(Course.class, false).size()
                + DataSupport.findAll(AddCourseTimeItem.class, false).size());
        editor.onBackPressed();
        returnToMain();
        assertEquals(AddNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCourseMenuWithoutATableOpensTheTableManager() {
        // Finishing the template screen without a pick leaves no table at all.
        Activity add = Phone.launch();
        add.finish();
        main = (MainActivity) Phone.front(add);
        openEditor();
        // With no table the list holds just the add card.
        assertEquals(1, ((RecyclerView) editor.findViewById(R.id.edit_course_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void cardShowsTheCachedPictureOrThePictureOfItsType() throws InterruptedException {
        firstStart(0);
        addTable(2);
        editor = Robolectric.buildActivity(CourseEditActivity.class).setup().get();
        idle();
        ImageView cached = (ImageView) card(0).findViewById(R.id.modle_iv);
        ImageView plain = (ImageView) card(1).findViewById(R.id.modle_iv);
        // The cached picture arrives later, so the loop sleeps 10 ms and idles up to 500 times,
        // about five seconds, until a drawable is set.
        for (int i = 0; i < 500 && cached.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }

        // Id -1 means the drawable was not made from a resource, so card 0 shows its cached
        // picture, while card 1 shows guanli_two, the picture for its type.
        assertEquals(-1, shadowOf(cached.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.guanli_two, shadowOf(plain.getDrawable()).getCreatedFromResId());
    }

    /**
     * Joins, for up to ten seconds each, every thread with the default Thread- name, so background
     * migration work has finished before the test reads storage.
     */
    private static void settleMigration() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
    }

    /**
     * Calls the private static migrateOldCourses through reflection, then waits for the threads it
     * may start.
     */
    private static void migrate() throws Exception {
        Method m = MyApplicationSplash.class.getDeclaredMethod("migrateOldCourses");
        m.setAccessible(true);
        m.invoke(null);
        settleMigration();
    }

    @Test
    public void migrationMovesOldCoursesIntoOneNewCurrentTableOnce() throws Exception {
        // Waits out any migration begun at application start, so the old courses saved next are
        // the only ones it will see.
        settleMigration();
        for (int i = 0; i < 2; i++) {
            Course old = new Course();
            old.setCourseName("课" + i);
            // Old-format courses carry their time items in the old field: Monday at 8:00 and at
            // 10:00, 100 minutes each.
            old.setOldTimeItems(Arrays.asList(new AddCourseTimeItem(RuntimeEnvironment.getApplication().getString(R.string.Monday), 480 + 120 * i, 100, 0)));
            old.save();
        }
        // Clears the migrated flag so the next call runs the migration.
        SharePreferenceUtil.putBoolean(Constants.KEY_OLD_DATA_MIGRATED, false);

        // Running twice must still yield a single table, so the stored flag stops the second run.
        migrate();
        migrate();

        List<CourseTable> tables = tables();
        assertEquals(1, tables.size());
        int id = tables.get(0).getCourseTableId();
        assertEquals(id, SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
        assertEquals(2, SharePreferenceUtil.getInt("COURSE_TABLE_CURRENT"));
        for (Course course : DataSupport.findAll(Course.class, false)) {
            assertEquals(id, course.getCourseTableId());
            // Each course now owns exactly one time item that points back to it.
            assertEquals(1, course.getTimeItems().size());
            assertEquals(course.getId(), course.getTimeItems().get(0).getCourseId());
        }
        // With a current table stored, the launch lands on MainActivity, and the grid shows both
        // migrated courses as two blocks.
        main = (MainActivity) Phone.launch();
        idle();
        assertGrid(2, 14, 7);
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.content_view)).getChildCount());
    }
}
