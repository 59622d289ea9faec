/*
 * Sets GcmMessageHandler as the target class on the received intent and starts it as a wakeful
 * service, so the push extras reach the handler unchanged.
 */
package com.velrerio.keps.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.velrerio.keps.handler.GcmMessageHandler;

/**
 * Hands a GCM push to GcmMessageHandler, holding a wake lock until the handler completes it.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, intent.setClass(context, GcmMessageHandler.class));
    }
}
