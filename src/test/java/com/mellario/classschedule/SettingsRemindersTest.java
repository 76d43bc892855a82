/*
 * Robolectric tests for the settings screen and the class and exam reminders it controls.
 * openSettings reaches the ExpandableListView from the add_course menu and lays it out so its rows
 * exist as child views; tap clicks a row and answers the hour and minute picker it opens. Turning
 * a reminder on starts NotificationService, which Robolectric only records, so runService and
 * restart build and run it by hand. Results are read back from the calendar provider's events and
 * reminders URIs and from values stored through SharePreferenceUtil.
 */
package com.mellario.classschedule;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.util.NoticesUtils;
import com.mellario.classschedule.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsRemindersTest {
    /**
     * Toast text expected whenever a reminder cannot be written for lack of calendar permission.
     */
    private static final String NO_PERMISSION = "课程表提醒设置失败,缺少必要的权限";
    private Application app;
    private Activity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Activity front = Phone.launch();
        ((ViewGroup) front.findViewById(R.id.mzbanner_view)).getChildAt(0).performClick();
        main = Phone.front(front);
        ShadowLooper.idleMainLooper();
        // Drops services started during launch so later getNextStartedService checks see only what
        // the test triggers.
        shadowOf(app).clearStartedServices();
    }

    private ExpandableListView openSettings() {
        main.findViewById(R.id.add_course).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_set).performClick();
        ShadowLooper.idleMainLooper();
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.my_expandableListView);
        // An ExpandableListView creates its row views only during layout; 2000 pixels of height is
        // enough for all six rows to exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * The row is a child position in the laid-out list, where group headers and children are
     * mixed: 0 and 3 are headers, 1 and 2 are the reminders, 4 and 5 are the other entries.
     */
    private static String text(ExpandableListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Taps a row; when it opens the time picker, picks h:m, or don't-remind when h < 0. */
    private static void tap(ExpandableListView list, int row, int h, int m) {
        // Position and id are both passed as the row index.
        list.performItemClick(list.getChildAt(row), row, row);
        ShadowLooper.idleMainLooper();
        // Rows after the two reminder entries open no picker, so the tap is complete.
        if (row > 2) {
            return;
        }
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (h < 0) {
            // NEUTRAL is the don't-remind button.
            picker.getActionButton(DialogAction.NEUTRAL).performClick();
        } else {
            ((NumberPicker) picker.getCustomView().findViewById(R.id.hour_picker)).setValue(h);
            ((NumberPicker) picker.getCustomView().findViewById(R.id.minute_picker)).setValue(m);
            picker.getActionButton(DialogAction.POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
        // Lays the list out again so the rows are rebound and show the new subtitle.
        list.layout(0, 0, 1000, 2000);
    }

    private void runService() {
        // Taking the next started service consumes that record, so a later null check sees only
        // starts that happen afterwards.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        // Runs the service as the system would: created, then given the recorded intent through
        // onStartCommand.
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A second run with a plain intent, as at a later start-up, is used to show that events are
     * not added twice.
     */
    private static void restart() {
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 0);
    }

    private void grantCalendar() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /** Checks that both calendar permissions were asked for, and answers the request. */
    private void answer(int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                asked.requestedPermissions);
        // The service is started after either answer, so runService's assertion holds for both the
        // granted and the denied case.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result, result});
        runService();
    }

    /** Saves an exam on 2031-06-20 at 9:30; returns its event as events() lists it, without the lead time. */
    private static String saveExam() {
        Time time = new Time(2031, 6, 20, 9, 30);
        time.save();
        Exam exam = new Exam();
        exam.setName("高等数学");
        exam.setTime(time);
        exam.save();
        // The trailing "-" leaves the reminder minutes for the caller to append, for example "60".
        return "高等数学@" + minutes(LocalDate.of(2031, 6, 20).atTime(9, 30)) + "-";
    }

    private static long minutes(LocalDateTime t) {
        // Minutes since the epoch in the default zone; integer division drops seconds and matches
        // dtstart / 60000 in events().
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() / 60000;
    }

    /** Every event as "title@start(minute precision)-reminder minutes". */
    private List<String> events() {
        List<String> out = new ArrayList<>();
        // Each event's reminders are queried by event_id, and moveToFirst reads only the first
        // reminder.
        Cursor c = app.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), null, null, null, null);
        while (c.moveToNext()) {
            long id = c.getLong(c.getColumnIndex("_id"));
            Cursor r = app.getContentResolver().query(Uri.parse("content://com.android.calendar/reminders"),
                    null, "event_id = " + id, null, null);
            r.moveToFirst();
            out.add(c.getString(c.getColumnIndex("title")) + "@" + c.getLong(c.getColumnIndex("dtstart")) / 60000
                    + "-" + r.getInt(r.getColumnIndex("minutes")));
            r.close();
        }
        c.close();
        return out;
    }

    @Test
    public void settingsShowEveryGroupOpenWithTheStoredLeadTimes() {
        // Class reminders are on with 90 minutes; the exam lead time is stored as 45 but its flag
        // is unset, so the exam row shows 不提醒.
        SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY, true);
        SharePreferenceUtil.putInt(SharePreferenceUtil.CLASS_NOTICE_TIME_KEY, 90);
        SharePreferenceUtil.putInt(SharePreferenceUtil.EXAM_NOTICE_TIME_KEY, 45);
        ExpandableListView list = openSettings();

        // Six children means both groups are expanded: two headers and four entries.
        assertEquals(6, list.getChildCount());
        assertEquals("提醒", text(list, 0, R.id.setting_group_title));
        assertEquals("上课提醒", text(list, 1, R.id.setting_child_title));
        // 90 minutes is shown as 1 hour and 30 minutes.
        assertEquals("提前1小时30分钟", text(list, 1, R.id.setting_child_subtitle));
        assertEquals("考试提醒", text(list, 2, R.id.setting_child_title));
        assertEquals("不提醒", text(list, 2, R.id.setting_child_subtitle));
        assertEquals("其他", text(list, 3, R.id.setting_group_title));
        assertEquals("意见反馈", text(list, 4, R.id.setting_child_title));
        assertEquals("给个好评", text(list, 5, R.id.setting_child_title));
    }

    @Test
    public void pickingALeadTimeStoresItShowsItAndStartsTheServiceDontRemindClearsTheFlagOnly() {
        grantCalendar();
        ExpandableListView list = openSettings();
        // Picking 2 hours 5 minutes for the exam reminder stores 2 * 60 + 5 = 125 minutes and sets
        // the flag.
        tap(list, 2, 2, 5);

        assertTrue(SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY));
        assertEquals(125, SharePreferenceUtil.getInt(SharePreferenceUtil.EXAM_NOTICE_TIME_KEY));
        assertEquals("提前2小时5分钟", text(list, 2, R.id.setting_child_subtitle));
        runService();

        // Don't-remind clears the flag but keeps 125 minutes, and no service is started.
        tap(list, 2, -1, 0);
        assertFalse(SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY));
        assertEquals(125, SharePreferenceUtil.getInt(SharePreferenceUtil.EXAM_NOTICE_TIME_KEY));
        assertEquals("不提醒", text(list, 2, R.id.setting_child_subtitle));
        assertNull(shadowOf(app).getNextStartedService());

        // Zero hours and 40 minutes is stored as 40 and shown without an hour part.
        tap(list, 1, 0, 40);
        assertTrue(SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY));
        assertEquals(40, SharePreferenceUtil.getInt(SharePreferenceUtil.CLASS_NOTICE_TIME_KEY));
        assertEquals("提前40分钟", text(list, 1, R.id.setting_child_subtitle));
        runService();
    }

    @Test
    public void suggestionsWriteAMailToTheFeedbackAddress() {
        // Registers a mail app that answers the SENDTO intent, so the feedback tap can start it.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Write";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        tap(openSettings(), 4, 0, 0);

        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:support@mail.example", sent.getDataString());
    }

    @Test
    public void rateOpensTheMarketOnlyWhenAMarketAppAnswers() {
        ExpandableListView list = openSettings();
        // With no market app registered, the rating tap starts nothing.
        tap(list, 5, 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());

        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "market.app";
        market.activityInfo.name = "market.app.Details";
        // After a resolver for a market details intent is registered, the tap starts a VIEW intent
        // for this app's own market page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent().setData(Uri.parse("market://details?id=android.browser")), market);
        tap(list, 5, 0, 0);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.mellario.classschedule", rate.getDataString());
    }

    @Test
    public void examReminderAsksForTheCalendarAndOnYesAddsEachExamOnceAtItsTimeAndOffRemovesThem() {
        String event = saveExam();
        ExpandableListView list = openSettings();
        // One hour means a 60-minute lead; nothing starts until the permission request is
        // answered.
        tap(list, 2, 1, 0);
        assertNull(shadowOf(app).getNextStartedService());
        grantCalendar();
        answer(PackageManager.PERMISSION_GRANTED);
        List<String> expected = new ArrayList<>();
        expected.add(event + "60");
        // Exactly one event at the exam time with a 60-minute reminder, and the exam is marked as
        // noticed.
        assertEquals(expected, events());
        assertTrue(DataSupport.findAll(Exam.class, true).get(0).isAlreadyNotice());

        // Running the service again adds no second event for an exam that is already marked.
        restart();
        assertEquals(expected, events());

        // Turning exam reminders off and running the service removes the event and clears the
        // mark.
        tap(list, 2, -1, 0);
        restart();
        assertTrue(events().isEmpty());
        assertFalse(DataSupport.findAll(Exam.class, true).get(0).isAlreadyNotice());
    }

    @Test
    public void classRemindersAddOneEventPerClassOfTodayTheLeadTimeBeforeAndNoneTwice() {
        grantCalendar();
        // Week names come from week_array; day index j gets a class at (8 + j):00 and one at
        // 20:00, each 100 minutes long.
        String[] days = app.getResources().getStringArray(R.array.week_array);
        CourseTable table = GlobalConfigure.getInstance().getCourseTable();
        Course course = new Course();
        // Saved first so it has an id for the time items to point at.
        course.save();
        course.setCourseName("线性代数");
        List<AddCourseTimeItem> items = new ArrayList<>();
        for (int j = 0; j < 7; j++) {
            for (int start : new int[]{(8 + j) * 60, 20 * 60}) {
                AddCourseTimeItem item = new AddCourseTimeItem(days[j], start, 100, 1);
                item.setCourseId(course.getId());
                item.save();
                items.add(item);
            }
        }
        course.setTimeItems(items);
        course.setCourseTableId(table.getCourseTableId());
        course.save();
        table.getCourseItems().add(course);
        table.save();
        ExpandableListView list = openSettings();
        tap(list, 1, 0, 15);
        runService();
        // A second run must not duplicate today's events.
        restart();

        LocalDate today = LocalDate.now();
        List<String> expected = new ArrayList<>();
        // Only today's two classes get events, with a 15-minute reminder: getDayOfWeek() is 1 on
        // Monday, giving 8:00 for j = 0, and 3 on Wednesday, giving 10:00 for j = 2.
        expected.add("线性代数@" + minutes(today.atTime(7 + today.getDayOfWeek().getValue(), 0)) + "-15");
        expected.add("线性代数@" + minutes(today.atTime(20, 0)) + "-15");
        assertEquals(expected, events());
    }

    @Test
    public void onNoTheFailureToastShowsNothingIsMarkedAndALaterGrantAddsTheExamAtTheNextStart() {
        String event = saveExam();
        tap(openSettings(), 2, 0, 30);
        // After a denial no event is written and the exam stays unmarked, so a later run can still
        // add it.
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(NO_PERMISSION, ShadowToast.getTextOfLatestToast());
        assertTrue(events().isEmpty());
        assertFalse(DataSupport.findAll(Exam.class, true).get(0).isAlreadyNotice());

        grantCalendar();
        // A new main activity starts the service now that the permission is held, and the exam is
        // added with the stored 30-minute lead.
        Robolectric.buildActivity(MainActivity.class).setup();
        runService();
        List<String> expected = new ArrayList<>();
        expected.add(event + "30");
        assertEquals(expected, events());
    }

    @Test
    public void anExamWhoseReminderIsNotAddedStaysUnmarked() {
        saveExam();
        SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY, true);
        // Scheduling without calendar permission shows the failure toast and leaves the exam
        // unmarked.
        new NoticesUtils().scheduleExamNotice(app, DataSupport.findAll(Exam.class, true).get(0));
        assertEquals(NO_PERMISSION, ShadowToast.getTextOfLatestToast());
        assertFalse(DataSupport.findAll(Exam.class, true).get(0).isAlreadyNotice());
    }

    @Test
    public void mainStartsTheServiceAtStartOnlyWhileAReminderIsOn() {
        // With no reminder flag set, the main activity starts no service; once the class flag is
        // set it does.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());

        SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        runService();
    }
}
