/*
 * Reads the orientation from the application context's configuration, reads pixel sizes from a
 * given context's display metrics, and converts dp to pixels.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.res.Configuration;

import com.mellario.classschedule.MyApplicationSplash;

/**
 * Screen sizes and orientation.
 */
public class ViewSizeUtil {

    /**
     * Whether the screen is in portrait (竖屏).
     */
    public static boolean isShuPing() {
        return MyApplicationSplash.getAppContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10dp at density 2.75 is
        // 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
