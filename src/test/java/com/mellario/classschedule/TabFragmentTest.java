/*
 * Tests the exam list tab under Robolectric, with TabFragment hosted in a bare FragmentActivity
 * over four stored exams. The two exams stored with a negative number are left out of the list, so
 * only A and B show. Rows are tapped, events are posted on the default EventBus, and cards are
 * swiped to drive HomeExamDialog and deletion. Each check reads both the RecyclerView rows and the
 * rows LitePal has stored. Helpers idle the main looper before reading, so work the fragment
 * posted has run.
 */
package com.mellario.classschedule;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.dialog.HomeExamDialog;
import com.mellario.classschedule.event.ItemClickEvent;
import com.mellario.classschedule.event.StartUpDialogEvent;
import com.mellario.classschedule.fragment.TabFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TabFragmentTest {
    /**
     * Kept as the controller rather than the activity so that tearDown can take the host through
     * pause, stop and destroy.
     */
    private ActivityController<FragmentActivity> host;
    private RecyclerView rv;

    @Before
    public void setUp() {
        // Insertion order 旧1, A, 旧2, B gives the stored() indices 0 to 3 that the assertions use,
        // while the listed rows are only A (row 0) and B (row 1).
        ExamsTest.exam("旧1", -3);
        ExamsTest.exam("A", 2);
        ExamsTest.exam("旧2", -1);
        ExamsTest.exam("B", 4);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow builds the fragment's view at once, so the RecyclerView can be found two lines
        // later.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabFragment()).commitNow();
        ShadowLooper.idleMainLooper();
        rv = (RecyclerView) host.get().findViewById(R.id.rv_tab_exam_ing);
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
    }

    /**
     * A child index stands for an adapter position here only because the few rows all fit on
     * screen and nothing has scrolled.
     */
    private String row(int i) {
        ShadowLooper.idleMainLooper();
        return ((TextView) rv.getChildAt(i).findViewById(R.id.title_text_view)).getText().toString();
    }

    private TextView dialogName() {
        ShadowLooper.idleMainLooper();
        return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exam_name);
    }

    private void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exam_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    private List<Exam> stored() {
        // The second argument asks LitePal to load associated models eagerly too.
        return DataSupport.findAll(Exam.class, true);
    }

    @Test
    public void listsUpcomingExamsAndEditsTheTappedOne() {
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("A", row(0));
        assertEquals("B", row(1));
        // Tapping the second card opens the dialog filled with that row's exam, B.
        rv.getChildAt(1).performClick();
        assertEquals("B", dialogName().getText().toString());
        dialogName().setText("B2");
        ok();
        assertEquals("B2", row(1));
        // The edit changes B's own record (index 3 now reads B2) instead of adding one, and 旧2 at
        // index 2 is untouched.
        assertEquals("B2", stored().get(3).getName());
        assertEquals("旧2", stored().get(2).getName());
        // After an edit, another row still opens with its own exam, not the last edited one.
        rv.getChildAt(0).performClick();
        assertEquals("A", dialogName().getText().toString());
    }

    @Test
    public void eventsOpenTheDialogEmptyOrForTheirRowAlsoAfterTheViewIsRebuilt() {
        Fragment tab = host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching and attaching destroys and recreates the fragment's view. This checks that
        // event handling still reaches the new list, which is why rv is looked up again.
        host.get().getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        rv = (RecyclerView) host.get().findViewById(R.id.rv_tab_exam_ing);
        // Position 1 of the list is B, so the dialog opens for B.
        EventBus.getDefault().post(new ItemClickEvent(1));
        assertEquals("B", dialogName().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // This event opens the dialog for a new exam, with an empty name field.
        EventBus.getDefault().post(new StartUpDialogEvent());
        assertTrue(ShadowDialog.getLatestDialog() instanceof HomeExamDialog);
        assertEquals("", dialogName().getText().toString());
        dialogName().setText("C");
        ok();
        // Saving C adds a third listed row and a fifth stored record (4 + 1).
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("C", row(2));
        assertEquals(5, stored().size());
    }

    @Test
    public void swipingACardAsideAndTappingDeleteDeletesThatExam() {
        View first = rv.getChildAt(0);
        // The swipe starts 20 px inside the card's right edge at its vertical middle. It moves 60
        // px left, then 600 px left in all, before lifting, so the card is dragged aside to
        // uncover its delete button.
        float y = first.getTop() + first.getHeight() / 2f;
        float x = first.getRight() - 20;
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, x, y);
        touch(t, MotionEvent.ACTION_MOVE, x - 60, y);
        touch(t, MotionEvent.ACTION_MOVE, x - 600, y);
        touch(t, MotionEvent.ACTION_UP, x - 600, y);
        View delete = first.findViewById(R.id.delete);
        View bg = first.findViewById(R.id.rowBG);
        // Converts the delete button's centre to RecyclerView coordinates by adding the card's
        // left, the background's left within the card and the button's left within the background.
        float dx = first.getLeft() + bg.getLeft() + delete.getLeft() + delete.getWidth() / 2f;
        // A later down time makes the tap a new gesture, separate from the swipe.
        touch(t + 1000, MotionEvent.ACTION_DOWN, dx, y);
        touch(t + 1000, MotionEvent.ACTION_UP, dx, y);
        ShadowLooper.idleMainLooper();

        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("B", row(0));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting A leaves 3 of the 4 records (旧1, 旧2, B), so 旧2 moves from index 2 to index 1.
        assertEquals(3, stored().size());
        assertEquals("旧2", stored().get(1).getName());
    }

    private void touch(long down, int action, float x, float y) {
        // Each event is stamped 10 ms after its gesture's down time, with no meta keys.
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, action, x, y, 0));
    }
}
