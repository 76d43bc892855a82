package com.mellario.classschedule.util;

import android.util.Log;

/**
 * Logs at or above a level of android.util.Log (2 VERBOSE to 7 ASSERT): setLevel(Log.ERROR)
 * silences d().
 */
public class LogUtil {
    private static int level = Log.VERBOSE;

    public static void setLevel(int level) {
        LogUtil.level = level;
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
