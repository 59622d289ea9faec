/*
 * Static readers of the platform's Build fields. The app version comes from Utils and is empty
 * when the package lookup fails.
 */
package com.velrerio.keps.utils;

import android.content.Context;
import android.os.Build;

/**
 * Device details sent with the anonymous registration.
 */
public class PhoneUtil {

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAppVersion(Context context) {
        return Utils.getAppVersion(context);
    }
}
