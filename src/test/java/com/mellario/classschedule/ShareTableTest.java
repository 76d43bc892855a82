/*
 * Robolectric tests for sharing the course grid as a picture, run with native graphics so views
 * draw into real bitmaps. Setup adds a 60-minute class at 21:00 on 周日 to the current table and
 * builds a MainActivity through a controller, so the tests can drive pause, stop and restart.
 * share() opens the share entry from the add_course menu; the picture is written under the app's
 * external pictures folder in ClassSchedule. The tests cover the storage-permission request, the
 * picture's size and content, what each dialog button does with the file, and the failure toasts.
 */
package com.mellario.classschedule;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTableTest {
    /**
     * Kept so the tests can move the activity through pause, stop, restart and resume.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private File dir;

    @Before
    public void setUp() {
        Activity front = Phone.launch();
        ((ViewGroup) front.findViewById(R.id.mzbanner_view)).getChildAt(0).performClick();
        Phone.front(front);
        Course c = new Course();
        c.setCourseName("夜课");
        c.setCourseTableId(GlobalConfigure.getInstance().getCurrentCourseTableId());
        c.save();
        AddCourseTimeItem item = new AddCourseTimeItem("周日", 21 * 60, 60, 0);
        item.setCourseId(c.getId());
        item.save();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ShadowLooper.idleMainLooper();
        dir = new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ClassSchedule");
    }

    private MaterialDialog share() {
        // Lets work posted up to a second ahead run before the menu is opened.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.add_course).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share).performClick();
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is not a MaterialDialog; the tests that wait for a
        // permission answer ignore the result.
        return d instanceof MaterialDialog ? (MaterialDialog) d : null;
    }

    private File picture() {
        // Takes the first file in the folder; each caller reads it while only one picture is
        // there.
        return dir.listFiles()[0];
    }

    private void press(MaterialDialog d, DialogAction action) {
        d.getActionButton(action).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sharingAsksForStorageThenShowsAPictureOfTheWholeGrid() {
        share();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.content_view);
        Bitmap picture = BitmapFactory.decodeFile(picture().getPath());
        int left = main.findViewById(R.id.vertical_scorllView_container).getWidth();
        int top = main.findViewById(R.id.horizontal_scorllView_container).getHeight();
        // The picture spans the left header column plus the grid's width and the top header row
        // plus the grid's height.
        assertEquals(left + grid.getWidth(), picture.getWidth());
        assertEquals(top + grid.getHeight(), picture.getHeight());
        int pink = ContextCompat.getColor(main, R.color.mark_pink);
        // Samples a point 1/14 of the grid width in from the right and 1/28 of its height up from
        // the bottom, which the test expects to lie on the Sunday-night class; the summed channel
        // difference from mark_pink must be under 40.
        int corner = picture.getPixel(picture.getWidth() - grid.getWidth() / 14, picture.getHeight() - grid.getHeight() / 28);
        assertTrue(Math.abs(Color.red(corner) - Color.red(pink)) + Math.abs(Color.green(corner) - Color.green(pink))
                + Math.abs(Color.blue(corner) - Color.blue(pink)) < 40);
        main.findViewById(R.id.add_course).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_course).performClick();
        // Opening the course entry leaves a cached image at the table's cache path with the same
        // size as the shared picture.
        Bitmap cached = BitmapFactory.decodeFile(GlobalConfigure.getInstance().getCourseTable().getCacheFilePath());
        assertEquals(picture.getWidth() + "x" + picture.getHeight(), cached.getWidth() + "x" + cached.getHeight());
    }

    @Test
    public void aRefusalShowsOperationFailed() {
        share();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // A refusal shows operation_failed and never creates the picture folder.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.operation_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(dir.exists());
    }

    @Test
    public void shareDeletesTheFileOnReturnSaveKeepsItCancelDeletesIt() {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // POSITIVE starts a chooser wrapping a SEND intent whose stream is a content URI from the
        // app's FileProvider.
        press(share(), DialogAction.POSITIVE);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString().startsWith("content://com.mellario.classschedule.fileprovider/"));
        File shared = picture();
        // The file remains while the activity is stopped and is deleted once it restarts and
        // resumes.
        controller.pause().stop();
        assertTrue(shared.exists());
        controller.restart().resume();
        assertFalse(shared.exists());

        // NEUTRAL saves the picture, names its path in the toast and keeps it across pause and
        // resume.
        press(share(), DialogAction.NEUTRAL);
        assertEquals(main.getString(R.string.save_success) + picture().getPath(), ShadowToast.getTextOfLatestToast());
        File saved = picture();
        controller.pause().resume();
        assertTrue(saved.exists());

        // NEGATIVE deletes the new picture, leaving only the one saved earlier.
        press(share(), DialogAction.NEGATIVE);
        assertEquals(1, dir.listFiles().length);
    }

    @Test
    public void aPictureThatCannotBeWrittenShowsCreateImageFailed() throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir.getParentFile().mkdirs();
        // A plain file where the folder should be means the picture cannot be written.
        dir.createNewFile();
        share();
        assertEquals(main.getString(R.string.create_image_failed), ShadowToast.getTextOfLatestToast());
    }
}
