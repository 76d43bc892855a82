package com.mellario.classschedule.util;

import android.util.Log;

/**
 * Log output at or above a level (android.util.Log's levels: 2 VERBOSE to 7 ASSERT). The default
 * prints everything; setLevel(6) keeps only errors, so d() is silent.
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
