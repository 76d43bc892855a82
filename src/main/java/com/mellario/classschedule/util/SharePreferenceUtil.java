/*
 * Static reads and writes on the default SharedPreferences of the application context, fetched
 * anew on each call. The typed putters all go through put, which picks the editor method by the
 * value's runtime type.
 */
package com.mellario.classschedule.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mellario.classschedule.MyApplicationSplash;

/**
 * The app's default preferences. An absent "COURSE_TABLE_ID" reads -1 (no table), other absent
 * ints 0 and absent booleans false.
 */
public class SharePreferenceUtil {
    public static final String IS_CLASS_NOTICE_KEY = "IS_CLASS_NOTICE_KEY";
    /** Minutes before each class for its reminder. */
    public static final String CLASS_NOTICE_TIME_KEY = "CLASS_NOTICE_TIME_KEY";
    public static final String IS_EXAM_NOTICE_KEY = "IS_EXAM_NOTICE_KEY";
    /** Minutes before each exam for its reminder. */
    public static final String EXAM_NOTICE_TIME_KEY = "EXAM_NOTICE_TIME_KEY";
    /**
     * These two names hold the same strings as the exam keys, so writing through either name
     * changes the exam reminder.
     */
    public static final String KEY_NOTICE_ENABLED = IS_EXAM_NOTICE_KEY;
    public static final String KEY_NOTICE_MINUTES = EXAM_NOTICE_TIME_KEY;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplicationSplash.getAppContext());
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, "COURSE_TABLE_ID".equals(key) ? -1 : 0);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // Booleans and Integers keep their type; anything else, null included, is stored as its
        // String.valueOf text, e.g. a Long 5 becomes "5" and must be read back as a string.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }
}
