package com.mellario.classschedule;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each test is a new process: before its application is created, the lifecycle library's
 * process-wide state (kept in statics across tests of one sandbox) is put back as at a cold start.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            ((AtomicBoolean) field(Class.forName("android.arch.lifecycle.LifecycleDispatcher"), "sInitialized").get(null)).set(false);
            LifecycleOwner owner = ProcessLifecycleOwner.get();
            field(ProcessLifecycleOwner.class, "mStartedCounter").set(owner, 0);
            field(ProcessLifecycleOwner.class, "mResumedCounter").set(owner, 0);
            field(ProcessLifecycleOwner.class, "mPauseSent").set(owner, true);
            field(ProcessLifecycleOwner.class, "mStopSent").set(owner, true);
            field(ProcessLifecycleOwner.class, "mRegistry").set(owner, new LifecycleRegistry(owner));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
