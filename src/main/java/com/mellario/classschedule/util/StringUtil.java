package com.mellario.classschedule.util;

/**
 * Texts built from numbers.
 */
public class StringUtil {

    /**
     * The lead time of a reminder, e.g. "提前1小时30分钟", "提前2小时", "提前15分钟".
     */
    public static String createNoticeTimeString(int hour, int minute) {
        return "提前" + (hour > 0 ? hour + "小时" : "") + (minute > 0 || hour == 0 ? minute + "分钟" : "");
    }
}
