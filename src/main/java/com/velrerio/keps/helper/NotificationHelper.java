/*
 * Wraps one NotificationCompat.Builder together with the system NotificationManager. Callers
 * configure the builder through getBuilder and then call show, which posts the notification under
 * a fresh id.
 */
package com.velrerio.keps.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.velrerio.keps.provider.NotificationIdProvider;

public class NotificationHelper {

    private Context context;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.context = context;
        builder = new NotificationCompat.Builder(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    /**
     * Adds capsId as the "caps_id" extra on the notification itself, which is separate from any
     * extra on its content intent, and posts it under the next provider id.
     */
    public void show(int capsId) {
        int notificationId = NotificationIdProvider.getNotificationId();
        Bundle bundle = new Bundle();
        bundle.putInt("caps_id", capsId);

        builder.addExtras(bundle);

        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
    }
}
