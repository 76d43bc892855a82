/*
 * Reads strings, colours, drawables and dimensions through MyApplicationSplash's application
 * context, so callers need no Context, and turns a typed array of colour references into resource
 * ids.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.mellario.classschedule.MyApplicationSplash;

/**
 * Resources read through the application context.
 */
public class ResourceUtil {

    public static String getString(int id) {
        return MyApplicationSplash.getAppContext().getString(id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(MyApplicationSplash.getAppContext(), id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(MyApplicationSplash.getAppContext(), id);
    }

    /**
     * The value is in pixels for the current display, e.g. a 16dp dimension reads 32f at density
     * 2.
     */
    public static float getDimension(int id) {
        return MyApplicationSplash.getAppContext().getResources().getDimension(id);
    }

    /** The resource ids in an array of @color references, e.g. colorPickerArray. */
    public static int[] getColorArrayId(Context context, int arrayId) {
        TypedArray array = context.getResources().obtainTypedArray(arrayId);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            // An entry that is not a resource reference gives 0 as its id.
            ids[i] = array.getResourceId(i, 0);
        }
        // recycle hands the TypedArray back, so it must not be read after this line.
        array.recycle();
        return ids;
    }
}
