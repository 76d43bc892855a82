package com.mellario.classschedule.util;

import android.app.Activity;
import android.content.Intent;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Sharing the timetable picture with other apps.
 */
public class ShareUtil {

    /** An empty VM policy, so handing a file uri to another app does not throw. */
    public static void initPhotoError() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /** Offers the picture at path to the apps that take images, via the FileProvider. */
    public static void shareFile(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                "com.mellario.classschedule.fileprovider", new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享课程表"));
    }
}
