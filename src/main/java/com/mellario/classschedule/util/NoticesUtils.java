package com.mellario.classschedule.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;

import java.util.Calendar;

public class NoticesUtils {

    private int reminderMinutes;
    private boolean classFlag = false;
    private boolean notifyEnabled = false;

    /**
     * When notices are off, clears the exam's flag and removes its events by name so it can be
     * scheduled again later. When notices are on, each exam with a time is scheduled at most once,
     * tracked by alreadyNotice.
     */
    public void scheduleExamNotice(Context context, Exam exam) {
        notifyEnabled = SharePreferenceUtil.getBoolean(SharePreferenceUtil.KEY_NOTICE_ENABLED);
        if (!notifyEnabled) {
            exam.setAlreadyNotice(false);
            exam.save();

            CalendarUtils.deleteEventsByTitle(context,exam.getName());
            return;
        }
        if (exam.isAlreadyNotice()){
            return;
        }
        reminderMinutes = SharePreferenceUtil.getInt(SharePreferenceUtil.KEY_NOTICE_MINUTES);

        Time examTime = exam.getTime();
        if (examTime == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so exam month 3 becomes index 2. Seconds and
        // milliseconds keep the current time's values.
        calendar.set(examTime.getYear(), examTime.getMonth() - 1, examTime.getDay(), examTime.getHour(), examTime.getMinute());

        String title = exam.getName();
        String content = context.getResources().getString(
                R.string.exam_notice_content,
                exam.getName(),
                exam.getTime().getHour(),
                exam.getTime().getMinute()
        );

        if (!addCalendarReminder(context,calendar.getTimeInMillis(), title , content, reminderMinutes)) {
            return;
        }

        exam.setAlreadyNotice(true);
        exam.save();
    }


    /**
     * Shows a toast, adds nothing and returns false when title or content is null, a calendar
     * permission is missing, no calendar id can be found or the event is not added. The alert
     * fires minutes before triggerAtMilli.
     */
    boolean addCalendarReminder(Context context, long triggerAtMilli, String title, String content, int minutes) {
        if (title == null || content == null) {
            Toast.makeText(context, "课程表提醒设置失败", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(hasCalendarPermissions(context)){
            int calendarId = CalendarUtils.getOrCreateCalendarId(context);
            if (calendarId == -1){
                Toast.makeText(context, "课程表提醒设置失败", Toast.LENGTH_SHORT).show();
                return false;
            }
            try {
                Log.e("date","r "+triggerAtMilli);
                if (CalendarUtils.addEvent(context,title,content,triggerAtMilli,minutes)) {
                    return true;
                }
            } catch (Exception e ) {
            }
            Toast.makeText(context, "课程表提醒设置失败", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(context, "课程表提醒设置失败,缺少必要的权限", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Both permissions are needed, because the lookup reads the provider and scheduling writes to
     * it.
     */
    boolean hasCalendarPermissions(Context context) {
        return PermissionHelper.hasWriteCalendar(context) && PermissionHelper.hasReadCalendar(context);
    }
}
