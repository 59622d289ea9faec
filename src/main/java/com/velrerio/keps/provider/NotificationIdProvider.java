package com.velrerio.keps.provider;

/**
 * Her notification olusturulmasi icin ayri id olusturan sinif.
 */
public final class NotificationIdProvider {

    private static int NOTIFICATION_ID = 4321;

    public static int getNotificationId(){
        NOTIFICATION_ID++;
        return NOTIFICATION_ID;
    }
}
