/*
 * Saves bitmaps as PNG files named by caps id and reads them back downsampled. Files go to a
 * hidden .Keps folder on external storage when it is mounted writable, and otherwise to the app's
 * private data directory.
 */
package com.velrerio.keps.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static String saveBitmapToFile(Context context, Bitmap bmp, int capsId) {
        File appBaseDir;
        String path = "";
        if (isExternalStorageWritable()) {
            appBaseDir = new File(Environment.getExternalStorageDirectory(), ".Keps");
        } else {
            appBaseDir = new File(context.getFilesDir().getParent()).getAbsoluteFile();
        }
        if (!appBaseDir.exists()) {
            appBaseDir.mkdirs();
        }
        File file = new File(appBaseDir + "/" + capsId + ".png");
        if (file.exists()) {
            file.delete();
        }
        byte[] imageBytes;
        try {
            imageBytes = Utils.bitmapToByte(bmp);
            Utils.writeBytesToFile(file, imageBytes);
            // The path is set only after a successful write, so an IOException makes the method
            // return an empty string.
            path = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static Bitmap getBitmapFromLocalPath(String path, int sampleSize) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes at a quarter of each dimension; an unreadable path or any
            // exception yields null.
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
        }
        return bitmap;
    }
}
