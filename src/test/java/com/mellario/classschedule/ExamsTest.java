/*
 * Robolectric tests for the exam screen, run end to end through the UI. Each test launches the app
 * through Phone, taps the first banner page to reach the main activity and stores seeded Exam rows
 * with LitePal's save. It then opens the exam screen from the add_course menu dialog and drives
 * the list, the floating button, the edit dialog and delete mode by clicking views. Assertions
 * read both the RecyclerView rows and the database, and the main looper is idled after clicks so
 * posted work runs before views are read. The last test calls TimeUtil directly.
 */
package com.mellario.classschedule;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.dialog.HomeExamDialog;
import com.mellario.classschedule.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExamsTest {
    /**
     * Activity whose view tree holds the exam list after openExams; the first test reassigns it
     * after a relaunch so the helpers read the new activity.
     */
    private Activity main;

    @Before
    public void setUp() {
        // Phone.launch waits out the splash screen; clicking banner page 0 asks for the next
        // activity, and Phone.front starts it and returns the one in front.
        Activity front = Phone.launch();
        ((ViewGroup) front.findViewById(R.id.mzbanner_view)).getChildAt(0).performClick();
        main = Phone.front(front);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the menu dialog from add_course and taps its exam entry; the list then appears in
     * main's own view tree, which is where list() looks for it.
     */
    private void openExams() {
        main.findViewById(R.id.add_course).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exam).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles first so pending adapter updates and layout are applied before rows are read as
     * children.
     */
    private RecyclerView list() {
        ShadowLooper.idleMainLooper();
        return (RecyclerView) main.findViewById(R.id.recycler_view);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the card background's default colour, which the tests compare with palette entries or
     * the delete-selection red.
     */
    private int card(View row) {
        return ((CardView) row.findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor();
    }

    /**
     * The check image has a drawable on a selected row in delete mode and none otherwise, so
     * callers assert on null or non-null.
     */
    private Object check(int row) {
        return ((ImageView) list().getChildAt(row).findViewById(R.id.check_image_view)).getDrawable();
    }

    /**
     * Calendar months start at 0 while Time takes 1-based months, hence the +1; January, MONTH 0,
     * is stored as 1.
     */
    private static Time at(Calendar c, int hour, int minute) {
        return new Time(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), hour, minute);
    }

    /**
     * Keeps the current time of day; callers use only the date part and supply hour and minute
     * through at().
     */
    private static Calendar day(int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        return c;
    }

    /**
     * Package-visible so other tests can seed exams; each one is at 10:00 with palette colour 2,
     * which the cancel test later expects to see restored on the card.
     */
    static Exam exam(String name, int daysAhead) {
        Exam e = new Exam();
        e.setName(name);
        e.setTime(at(day(daysAhead), 10, 0));
        e.setColorId(2);
        e.save();
        return e;
    }

    /** Taps the exam dialog's date, sets the picker daysAhead and presses the given button. */
    private Calendar pickDate(Dialog d, int daysAhead, DialogAction button) {
        d.findViewById(R.id.dialog_exam_time).performClick();
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Builds the target date the same way the caller will, so the returned Calendar can
        // produce the expected text.
        Calendar c = day(daysAhead);
        ((DatePicker) picker.getCustomView().findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // In the add test NEUTRAL is followed by a TimePickerDialog; the edit test presses
        // POSITIVE and goes straight to the dialog's OK.
        picker.getActionButton(button).performClick();
        return c;
    }

    @Test
    public void fabAddsAnExamThatIsListedAndKept() {
        openExams();
        main.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.dialog_exam_name)).setText("高数");
        ((TextView) d.findViewById(R.id.dialog_exam_place)).setText("B2");
        // The time picker that NEUTRAL opens is set to 14:30 and confirmed, so the expected text
        // ends in 14:30.
        Calendar c = pickDate(d, 5, DialogAction.NEUTRAL);
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(14, 30);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((ViewGroup) d.findViewById(R.id.dialog_exam_colors)).getChildAt(3).performClick();
        d.findViewById(R.id.dialog_exam_ok).performClick();
        ShadowLooper.idleMainLooper();

        // Month and day are zero-padded to two digits, so month 3 and day 7 appear as "03" and
        // "07".
        String when = String.format("%d-%02d-%02d 14:30", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        View row = list().getChildAt(0);
        assertEquals("高数", text(row, R.id.title_text_view));
        assertEquals("B2", text(row, R.id.place_text_view));
        assertEquals(when, text(row, R.id.time_text_view));
        // A date five days ahead counts down to "5", whatever the time of day.
        assertEquals("5", text(row, R.id.count_down_text_view));
        assertEquals(main.getResources().obtainTypedArray(R.array.colorPickerArray).getColor(3, 0), card(row));

        // A fresh launch rebuilds the screen from the database; one item with the same time shows
        // the exam was saved once and reloaded.
        main = Phone.launch();
        openExams();
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(when, text(list().getChildAt(0), R.id.time_text_view));
    }

    @Test
    public void anExamWithoutATimeIsListedWithoutATimeOrCountdown() {
        // An exam with no Time set must still be listed.
        Exam exam = new Exam();
        exam.setName("口语");
        exam.save();
        openExams();
        View row = list().getChildAt(0);
        assertEquals("口语", text(row, R.id.title_text_view));
        // The concatenation is empty only when both the time and the countdown texts are empty.
        assertEquals("", text(row, R.id.time_text_view) + text(row, R.id.count_down_text_view));
    }

    @Test
    public void tappingAnExamEditsItInListAndDatabase() {
        exam("语文", 3);
        Exam math = exam("数学", 7);
        // The exam being edited starts marked as already noticed, so the assertion further down
        // shows that editing clears the mark.
        math.setAlreadyNotice(true);
        math.save();
        openExams();
        // Row 1 shows the second saved exam here, 数学.
        list().getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView name = (TextView) d.findViewById(R.id.dialog_exam_name);
        assertEquals("数学", name.getText().toString());
        name.setText("物理");
        Calendar c = pickDate(d, 10, DialogAction.POSITIVE);
        d.findViewById(R.id.dialog_exam_ok).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("物理", text(list().getChildAt(1), R.id.title_text_view));
        assertEquals("10", text(list().getChildAt(1), R.id.count_down_text_view));
        // Eager loading fetches each exam's associated Time, so getTime() can be read below.
        List<Exam> stored = DataSupport.findAll(Exam.class, true);
        assertEquals(2, stored.size());
        assertEquals("物理", stored.get(1).getName());
        assertEquals(c.get(Calendar.MONTH) + 1, stored.get(1).getTime().getMonth());
        assertEquals(c.get(Calendar.DAY_OF_MONTH), stored.get(1).getTime().getDay());
        assertFalse(stored.get(1).isAlreadyNotice());
        // Still one Time row per exam, so the edit leaves no extra Time row behind.
        assertEquals(2, DataSupport.findAll(Time.class, false).size());
    }

    @Test
    public void editModeSelectsAndDeletesTheSelectedExams() {
        exam("语文", 3);
        exam("数学", 7);
        openExams();
        View fab = main.findViewById(R.id.fab);
        View done = main.findViewById(R.id.exam_delete);
        // Entering delete mode hides the floating button, shows the done control and hides the
        // delete button itself.
        main.findViewById(R.id.exam_delete_image_button).performClick();
        assertEquals(View.INVISIBLE, fab.getVisibility());
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.exam_delete_image_button).getVisibility());
        // In delete mode a tap selects the row: red card, check shown, countdown hidden, and no
        // edit dialog opens.
        list().getChildAt(0).performClick();
        View row = list().getChildAt(0);
        assertEquals(main.getColor(android.R.color.holo_red_dark), card(row));
        assertNotNull(check(0));
        assertNull(check(1));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.countdown_container).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof HomeExamDialog);

        // Done asks for confirmation; POSITIVE deletes only the selected first row from both the
        // list and the database and leaves delete mode.
        done.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("数学", text(list().getChildAt(0), R.id.title_text_view));
        assertEquals("数学", DataSupport.findAll(Exam.class, true).get(0).getName());
        assertEquals(1, DataSupport.findAll(Exam.class, true).size());
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(View.GONE, done.getVisibility());
    }

    @Test
    public void cancelOrDoneWithNothingSelectedKeepsTheExams() {
        exam("语文", 3);
        openExams();
        View done = main.findViewById(R.id.exam_delete);
        main.findViewById(R.id.exam_delete_image_button).performClick();
        list().getChildAt(0).performClick();
        done.performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // NEGATIVE on the confirmation leaves delete mode without deleting, clears the check and
        // restores the seeded colour 2.
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, done.getVisibility());
        assertEquals(1, DataSupport.findAll(Exam.class, true).size());
        View row = list().getChildAt(0);
        assertNull(check(0));
        assertEquals(main.getResources().obtainTypedArray(R.array.colorPickerArray).getColor(2, 0), card(row));

        // Entering delete mode again and pressing done with nothing selected leaves the mode at
        // once.
        main.findViewById(R.id.exam_delete_image_button).performClick();
        done.performClick();
        // The latest dialog is still the earlier confirmation, so no new one was shown for an
        // empty selection.
        assertTrue(confirm == ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, done.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void daysLeftAndStillToCome() {
        // Counts calendar days, not elapsed hours: 00:00 tomorrow gives 1, 23:59 yesterday gives
        // -1, and 00:00 today gives 0 even though it has passed.
        assertEquals(1, TimeUtil.getCountDown(at(day(1), 0, 0)));
        assertEquals(-1, TimeUtil.getCountDown(at(day(-1), 23, 59)));
        assertEquals(400, TimeUtil.getCountDown(at(day(400), 12, 0)));
        assertEquals(0, TimeUtil.getCountDown(at(day(0), 0, 0)));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -1);
        // One minute in the past gives false; after +3 the calendar is two minutes ahead, which
        // gives true.
        assertFalse(TimeUtil.isLessCommon(at(c, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))));
        c.add(Calendar.MINUTE, 3);
        assertTrue(TimeUtil.isLessCommon(at(c, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))));
    }
}
