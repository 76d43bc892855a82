/*
 * Builds Uris for files and saves bitmaps as JPEG images. getUriForFile returns a FileProvider
 * content Uri from Android N onward and a plain file Uri before that. saveBitmap writes the image
 * into a storage folder chosen by API level, copies it into the media store and asks the media
 * scanner to index it.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AndroidQUitls {


    public static Uri getUriForFile (Context context, File file) {
        Uri imageUri;
        // From N onward, passing a file Uri to another app throws FileUriExposedException, so a
        // content Uri is built instead. The authority string must match the authority of a
        // declared FileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            imageUri = FileProvider.getUriForFile(context, "com.mellario.classschedule.fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }

    public static String saveBitmap(Context context,Bitmap bmp,String imgPath) {
        // A null or empty folder name falls back to PhotoTemp, so the path becomes e.g.
        // <root>/PhotoTemp/<millis>.jpg.
        if (imgPath == null || imgPath.equals("")) {
            imgPath = "PhotoTemp";
        }
        String mPath = "";
        // From Q onward the image goes under the app's own external Pictures directory; earlier
        // versions write under the shared external storage root.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            mPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + imgPath;
        }else{
            mPath = Environment.getExternalStorageDirectory().getPath() + File.separator + imgPath;
        }
        try {

            String fileName = File.separator + System.currentTimeMillis() + ".jpg";
            File file = new File(mPath + fileName);

            // Parent folders are created only for a new file name.
            if (!file.exists()) {
                File dir = file.getParentFile();
                dir.mkdirs();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 50 of 100; b is false when compression fails, and then the media store
            // insert is skipped.
            boolean b = bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();


            if (b && file.exists()){
                // insertImage adds a copy of the file to the gallery; the returned path is only
                // logged.
                String path = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), file.getName(), "avatarmakeer");
                Log.d("tuku","saveBitmap: "+path);
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty string means the write threw an IOException, so callers must check for it.
        return "";
    }

}
