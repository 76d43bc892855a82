/*
 * Wraps support-library permission calls. Two checks report whether the read or write calendar
 * permission is currently granted. A pass-through asks the user for permissions.
 */
package com.mellario.classschedule.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * android 权限处理类
 */
public class PermissionHelper {

    /**
     * 读取日历权限
     */

    public static boolean hasReadCalendar(Context ctx) {
        int result = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALENDAR);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 写入日历权限
     */

    public static boolean hasWriteCalendar(Context ctx) {
        int result = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_CALENDAR);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 动态申请权限
     */
    public static void requestPermissions(Activity act, String[] perms, int code) {
        // The request code is handed back with the user's answer to the activity's permission
        // result callback.
        ActivityCompat.requestPermissions(act, perms, code);
    }

}
