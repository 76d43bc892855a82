package com.mellario.classschedule.util;

/**
 * Preference keys shared by several screens.
 */
public class Constants {
    /** true once the first-run tip on the grid has been closed. */
    public static final String FIRST_TIPE = "FIRST_TIPE";
    /** true once the courses of the old app version have been moved into a table. */
    public static final String KEY_OLD_DATA_MIGRATED = "KEY_OLD_DATA_MIGRATED";
}
