/*
 * Delivers lifecycle events to MyApplicationSplash for the lifecycle library: ON_START calls
 * onMoveToForeground, and the any-event pass and all other events do nothing.
 */
package com.mellario.classschedule;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class MyApplicationSplash_LifecycleAdapter implements GeneratedAdapter {
    final MyApplicationSplash app;

    MyApplicationSplash_LifecycleAdapter(MyApplicationSplash app) {
        this.app = app;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger present, the call happens only when approveCall accepts this method
            // name. Without a logger it always happens.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                app.onMoveToForeground();
            }
            return;
        }
    }
}
