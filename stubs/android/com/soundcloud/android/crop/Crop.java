/*
 * Stand-in for android-crop's Crop builder, with just the members the app calls: the app calls
 * widthMinSize, which no served android-crop has. start() hands the crop to the served
 * android-crop 0.9.10 CropImageActivity, which answers with the cropped picture in the output Uri.
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Crop {

    public static final int REQUEST_CROP = 6709;
    public static final int REQUEST_PICK = 9162;
    public static final int RESULT_ERROR = 404;

    private Intent cropIntent;

    public Crop(Uri source) {
        cropIntent = new Intent();
        cropIntent.setData(source);
    }

    public Crop output(Uri output) {
        cropIntent.putExtra("output", output);
        return this;
    }

    /**
     * The served CropImageActivity has no minimum size; CreateCapsActivity refuses smaller
     * pictures before it crops.
     */
    public Crop widthMinSize(int minSize) {
        return this;
    }

    public Crop withMaxSize(int width, int height) {
        cropIntent.putExtra("max_x", width);
        cropIntent.putExtra("max_y", height);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }
}
