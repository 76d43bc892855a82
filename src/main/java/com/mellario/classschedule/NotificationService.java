package com.mellario.classschedule;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.util.CalendarUtils;
import com.mellario.classschedule.util.NoticesUtils;
import com.mellario.classschedule.util.PermissionHelper;
import com.mellario.classschedule.util.SharePreferenceUtil;

import org.litepal.crud.DataSupport;

import java.util.Calendar;

/**
 * Puts the reminders into the phone's calendar, then stops: while both calendar permissions are
 * held, each stored exam goes to NoticesUtils and, with class notices on, each of today's classes
 * of the current table gets an event.
 */
public class NotificationService extends Service {

    private static final int[] WEEK_DAYS = {R.string.Monday, R.string.Tuesday, R.string.Wednesday,
            R.string.Thursday, R.string.Friday, R.string.Saturday, R.string.Sunday};

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without both permissions nothing is marked, so a later grant still puts every exam in.
        if (PermissionHelper.hasWriteCalendar(this) && PermissionHelper.hasReadCalendar(this)) {
            for (Exam exam : DataSupport.findAll(Exam.class, true)) {
                new NoticesUtils().scheduleExamNotice(this, exam);
            }
            if (SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY)) {
                noticeTodayClasses();
            }
        } else {
            Toast.makeText(this, "课程表提醒设置失败,缺少必要的权限", Toast.LENGTH_SHORT).show();
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    /** A course's earlier events go first, so a second start does not repeat them. */
    private void noticeTodayClasses() {
        CourseTable table = GlobalConfigure.getInstance().getCourseTable();
        if (table == null) {
            return;
        }
        Calendar today = Calendar.getInstance();
        // Calendar's week starts on Sunday (1); WEEK_DAYS starts on Monday.
        String weekDay = getString(WEEK_DAYS[(today.get(Calendar.DAY_OF_WEEK) + 5) % 7]);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        int minutes = SharePreferenceUtil.getInt(SharePreferenceUtil.CLASS_NOTICE_TIME_KEY);
        for (Course course : table.getCourseItems()) {
            boolean cleared = false;
            for (AddCourseTimeItem item : course.getTimeItems()) {
                if (weekDay.equals(item.getWeekDay())) {
                    if (!cleared) {
                        CalendarUtils.deleteEventsByTitle(this, course.getCourseName());
                        cleared = true;
                    }
                    Calendar start = (Calendar) today.clone();
                    start.add(Calendar.MINUTE, item.getStartMinutes());
                    CalendarUtils.addEvent(this, course.getCourseName(), getString(R.string.class_notice_content,
                            course.getCourseName(), item.getSubTitle()), start.getTimeInMillis(), minutes);
                }
            }
        }
    }
}
