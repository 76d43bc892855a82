package com.mellario.classschedule.util;

import com.mellario.classschedule.bean.Time;

import java.util.Calendar;
import java.util.Locale;

/**
 * Exam times against the current moment.
 */
public class TimeUtil {

    private static Calendar toCalendar(Time time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(time.getYear(), time.getMonth() - 1, time.getDay(), time.getHour(), time.getMinute());
        return calendar;
    }

    /** Whole days from today to the day of time: 0 on the day, negative after it. */
    public static long getCountDown(Time time) {
        Calendar today = Calendar.getInstance();
        Calendar day = toCalendar(time);
        day.set(Calendar.HOUR_OF_DAY, today.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, today.get(Calendar.MINUTE));
        // Both at the same time of day; rounding absorbs a daylight-saving hour.
        return Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
    }

    /** e.g. "2026-12-20 14:30". */
    public static String getDateAndTimeString(Time time) {
        return String.format(Locale.US, "%d-%02d-%02d %02d:%02d", time.getYear(), time.getMonth(),
                time.getDay(), time.getHour(), time.getMinute());
    }

    /** Whether time is still to come. */
    public static boolean isLessCommon(Time time) {
        return toCalendar(time).getTimeInMillis() > System.currentTimeMillis();
    }
}
