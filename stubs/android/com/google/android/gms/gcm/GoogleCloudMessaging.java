/*
 * Stand-in for Google Cloud Messaging's client, which no package registry serves and whose
 * service can't be reached here. register() hands out a registration id of its own making.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        // Makes a random id locally, whereas the real register() asks Google's servers for one and
        // can fail with IOException.
        return "gcm-" + UUID.randomUUID();
    }
}
