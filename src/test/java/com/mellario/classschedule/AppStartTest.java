/*
 * Checks the first launch under Robolectric: starting the app through Phone ends with the template
 * chooser in front, after MainActivity has been started on the way, and the launcher activity is
 * declared with FLAG_NO_HISTORY.
 */
package com.mellario.classschedule;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.mellario.classschedule.activity.AddNewActivity;
import com.mellario.classschedule.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartGoesFromTheLauncherThroughMainToTheTableTemplates() {
        Activity front = Phone.launch();

        assertTrue(front instanceof AddNewActivity);
        assertTrue(Phone.started(MainActivity.class));
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the package's launch intent back to its ActivityInfo so the flags declared for
        // the launcher entry can be read.
        ActivityInfo launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .resolveActivityInfo(app.getPackageManager(), 0);
        // Kept out of the back stack, so leaving MainActivity leaves the app.
        assertTrue((launcher.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
    }
}
