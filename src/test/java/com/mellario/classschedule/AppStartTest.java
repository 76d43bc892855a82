package com.mellario.classschedule;

import android.app.Activity;

import com.mellario.classschedule.activity.AddNewActivity;
import com.mellario.classschedule.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartGoesFromTheLauncherThroughMainToTheTableTemplates() {
        Activity front = Phone.launch();

        assertTrue(front instanceof AddNewActivity);
        assertTrue(Phone.started(MainActivity.class));
    }
}
