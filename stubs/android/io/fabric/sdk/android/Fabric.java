/*
 * Stand-in for Fabric, which starts crash-reporting kits and which no package registry serves.
 * It starts nothing and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Empty body, so no kit starts, unlike Fabric, which initializes each kit passed.
     */
    public static void with(Context context, Object... kits) {
    }
}
