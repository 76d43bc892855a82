/*
 * Reads and writes the device calendar through the calendar content provider.
 * getOrCreateCalendarId returns the id of the first calendar row, or creates a local calendar when
 * there is none and queries again. addEvent calls it first, then inserts a one-hour event and an
 * alert reminder for that event. deleteEventsByTitle scans every event and deletes those whose
 * title matches exactly. A result of -1 means no calendar id could be found.
 */
package com.mellario.classschedule.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarUtils {

    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";

    /**
     * Fields of the calendar row that createCalendar inserts, also passed as the sync-adapter
     * account in its insert Uri.
     */
    private static String calendarName = "test";

    private static String accountName = "calendar.account@mail.example";

    private static String accountType = "com.android.exchange";

    private static String displayName = "测试账户";


    /**
     * The query has no projection or filter, so it returns calendars of every account; the id of
     * whichever row comes first is returned. Returns -1 when the cursor is null or empty.
     */
    public static int getCalendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor userCursor = resolver.query(Uri.parse(calendarsUri), null, null, null, null);
        if (userCursor == null) {
            // 查询返回空值
            return -1;
        }
        try {
            int count = userCursor.getCount();
            // 存在现有账户，取第一个账户的id返回
            if (count > 0) {
                userCursor.moveToFirst();
                int calenderId = userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
                return calenderId;
            } else {
                return -1;
            }
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }
    }

    public static long createCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        // 创建账户
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, calendarName);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        // The provider only lets a sync adapter insert a calendar, so the Uri marks the caller as
        // one and names the account it acts for.
        Uri calendarUri = Uri.parse(calendarsUri)
                .buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,"true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // parseId reads the trailing numeric path segment of the returned row Uri; a null result
        // maps to -1.
        long id = result == null ? -1 : ContentUris.parseId(result);
        return id;
    }

    /**
     * After a successful create, the id comes from a second query rather than from createCalendar.
     * The result is therefore the first calendar row, not necessarily the one just created. If
     * either step fails, -1 is returned.
     */
    public static int getOrCreateCalendarId(Context context) {
        int calenderId = getCalendarId(context);
        if (calenderId>=0){
            return calenderId;
        }else {
            if (createCalendar(context)>=0){
                return getCalendarId(context);
            }
        }
        return -1;
    }

    /**
     * Adds a one-hour event starting at start, in epoch milliseconds, plus an alert
     * reminderMinutes before it. Returns false without adding anything when no calendar id is
     * available or the event insert returns null.
     */
    public static boolean addEvent(Context context, String title, String description, long start, int reminderMinutes){
        int calendarId = getOrCreateCalendarId(context);
        if (calendarId < 0){
            return false;
        }
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Events.TITLE, title);//事件名称
        value.put(CalendarContract.Events.DESCRIPTION, description);//事件描述
        value.put(CalendarContract.Events.CALENDAR_ID, calendarId);//账户id
        // Round-tripping through Calendar leaves the millisecond value unchanged, so startMillis
        // equals start.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(start);
        long startMillis = mCalendar.getTime().getTime();

        // End is start plus 3,600,000 ms, so an event starting at 1,000 ms ends at 3,601,000.
        mCalendar.setTimeInMillis(startMillis+60*60*1000);
        long endMillis = mCalendar.getTime().getTime();
        value.put(CalendarContract.Events.DTSTART, startMillis);//事件开始时间
        value.put(CalendarContract.Events.DTEND, endMillis);//事件结束时间
        value.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider requires a time zone for events that are not all-day.
        value.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), value);//添加事件

        if(newEvent == null) {
            return false;
        }
        ContentValues reminders = new ContentValues(2);
        // The reminder is linked to the event by the id at the end of the new event's Uri.
        reminders.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        reminders.put(CalendarContract.Reminders.MINUTES, reminderMinutes);//提前提醒的分钟数
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT );
// 最终插入
        Uri uri = context.getContentResolver().insert(Uri.parse(remindersUri), reminders);
        // The outcome of the reminder insert does not change the return value: once the event
        // exists, true is returned.
        if(uri == null) {
            // 添加闹钟失败

        }
        return true;
    }

    public static void deleteEventsByTitle(Context context,String title){
        ContentResolver resolver = context.getContentResolver();
        Cursor userCursor = resolver.query(Uri.parse(eventsUri), null, null, null, null);
        if (userCursor == null) {
            // 查询返回空值
            return;
        }
        try {
            int count = userCursor.getCount();
            if (count > 0) {
                userCursor.moveToFirst();
                while (!userCursor.isAfterLast()) {
                    String eventTitle = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    // A null or empty title matches nothing, so nothing is deleted.
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)){
                        int idColunm = userCursor.getColumnIndex(CalendarContract.Events._ID);
                        int id = userCursor.getInt(idColunm);
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), id);
                        int rows = resolver.delete(deleteUri, null, null);
                        // A result of -1 ends the whole scan; the finally block still closes the
                        // cursor on this and every other exit.
                        if (rows == -1) {
                            //事件删除失败
                            return;
                        }
                    }

                    userCursor.moveToNext();
                }
            } else {
                return;
            }
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }
    }

}
