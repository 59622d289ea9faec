/*
 * Both public methods build the same image ACTION_SEND aimed at one package, with the title as the
 * text and the file as the stream.
 */
package com.velrerio.keps.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.devspark.appmsg.AppMsg;

import java.io.File;

/**
 * Sends a caps picture and its title to one app.
 */
public class ShareUtils {

    public static void shareWithWhatsApp(Activity activity, String path, String title) {
        share(activity, "com.whatsapp", path, title);
    }

    public static void sendShareTwit(Activity activity, String path, String title) {
        share(activity, "com.twitter.android", path, title);
    }

    private static void share(Activity activity, String appPackage, String path, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // setPackage skips the chooser. If that app is absent, startActivity throws
        // ActivityNotFoundException and an alert message is shown instead.
        intent.setPackage(appPackage);
        intent.putExtra(Intent.EXTRA_TEXT, title);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppMsg.makeText(activity, "Uygulama yuklu degil", AppMsg.STYLE_ALERT).show();
        }
    }
}
