/*
 * Hands out notification ids from a static counter that starts at 4321 and is incremented before
 * each return, so the first call returns 4322. The counter lives only in memory and starts over in
 * a new process.
 */
package com.velrerio.keps.provider;

/**
 * Her notification olusturulmasi icin ayri id olusturan sinif.
 */
public final class NotificationIdProvider {

    private static int notificationId = 4321;

    public static int getNotificationId(){
        notificationId++;
        return notificationId;
    }
}
