// Stand-in for LitePal's entry point (org.litepal.LitePal): keeps the context the database opens with.
package org.litepal;

import android.content.Context;

public class LitePal {

    private static Context context;

    public static void initialize(Context context) {
        LitePal.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
