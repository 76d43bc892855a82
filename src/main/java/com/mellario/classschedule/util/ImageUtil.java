package com.mellario.classschedule.util;

import java.io.File;

/**
 * Picture files.
 */
public class ImageUtil {

    /** Deletes a file, or a directory with all in it; returns whether it is gone. */
    public static boolean deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return file.delete();
    }
}
