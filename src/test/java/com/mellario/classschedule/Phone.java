package com.mellario.classschedule;

import android.app.Activity;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.support.v4.content.FileProvider;

import com.android.calendar.stub.CalendarProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric the way a phone does: it creates the providers a phone would
 * create (and the phone's calendar, a stand-in), starts the launcher intent and then every
 * activity that an activity starts, each through its whole start-up.
 */
public final class Phone {
    private static final List<Activity> started = new ArrayList<>();

    private Phone() {
    }

    public static void bootProviders() {
        started.clear();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.mellario.classschedule.lifecycle-trojan");
        // A new process has no FileProvider roots cached from an earlier test's directories.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ProviderInfo files = new ProviderInfo();
        files.authority = "com.mellario.classschedule.fileprovider";
        files.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(files);
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
    }

    /** Boots the providers, taps the launcher icon and waits out the splash countdown. */
    public static Activity launch() {
        bootProviders();
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        return front(splash);
    }

    /** Starts, in turn, what the given activity (and each one it starts) asked to start; returns the one in front. */
    public static Activity front(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null) {
            from = start(next);
            next = shadowOf(from).getNextStartedActivity();
        }
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).isFinishing()) {
                return started.get(i);
            }
        }
        return from;
    }

    /** Whether an activity of this class was started and is not finishing. */
    public static boolean started(Class<? extends Activity> cls) {
        for (Activity activity : started) {
            if (cls.isInstance(activity) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            started.add(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
