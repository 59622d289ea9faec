/*
 * Turns an incoming push message into a system notification that uses the sender's profile picture
 * as its large icon. onHandleIntent runs on the IntentService worker thread. It reads the extras,
 * picks a title and a sound by the numeric kind, and then starts an asynchronous image load. It
 * then blocks on a latch until the listener has posted the notification or the load is cancelled.
 * Only after that wait does it call completeWakefulIntent, so the wake lock taken by the receiver
 * lasts until the notification is up.
 */
package com.velrerio.keps.handler;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.velrerio.keps.R;
import com.velrerio.keps.activity.CommentActivity;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.helper.NotificationHelper;
import com.velrerio.keps.receiver.GcmBroadcastReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class GcmMessageHandler extends IntentService {

    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // A missing key, or a value that is not a number, throws here, before any notification is
        // built.
        int notifyIndicator = Integer.valueOf(extras.get("loc-key").toString());
        String notifyPersonName = extras.get("loc-args0").toString();
        String notifyMsg = extras.get("loc-args1").toString();
        String fbId = extras.get("fid").toString();
        Integer notifyPosId = Integer.valueOf(extras.get("pid").toString());
        final int notifyCapsId = Integer.valueOf(extras.get("cid").toString());
        String notifyCommentStr = extras.getString("cmt", "");

        String notifyTitle;
        Uri notifyRawSoundUri = null;

        // Kind 10 is a comment, 11 is a like and 12 is a mention; any other value falls to the
        // default and reuses the like sound. For example, loc-key "12" with loc-args1 "Foo" gives
        // the message "Foo kepsinde".
        switch (notifyIndicator) {
            case 10:
                notifyTitle = notifyPersonName + " kepsine yorum yapti";
                // The android.resource URI names a raw resource by package and id, so setSound can
                // play a file bundled in the app.
                notifyRawSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.comment);
                break;
            case 11:
                notifyTitle = notifyPersonName + " kepsini begendi";
                notifyRawSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.like);
                break;
            case 12:
                notifyTitle = notifyPersonName + " senden bahsetti";
                notifyMsg += " kepsinde";
                notifyRawSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.speak);
                break;
            default:
                notifyTitle = notifyPersonName + " tipi belli olmayan birsey gonderdi, anlayamadik valla";
                notifyRawSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.like);
                break;
        }


        final NotificationHelper notificationHelper = new NotificationHelper(this);
        // These final copies exist because the anonymous listener below may only capture final
        // locals.
        final String finalNotifyTitle = notifyTitle;
        final String finalNotifyMsg = notifyMsg;
        final Uri finalNotifyRawSoundUri = notifyRawSoundUri;
        // The image loads on another thread: the service and its wake lock are held until the
        // notification is shown.
        final CountDownLatch shown = new CountDownLatch(1);

        // The locale is fixed so that formatting the id into the link does not change with the
        // device language.
        ImageLoader.getInstance().loadImage(String.format(Locale.ENGLISH, ApplicationConstant.FB_LINK, fbId), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Without the picture the notification is still shown.
                onLoadingComplete(imageUri, view, null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Intent notificationIntent = new Intent(GcmMessageHandler.this, CommentActivity.class);
                notificationIntent.putExtra("caps_id", notifyCapsId);

                // The caps id is the request code, so each caps gets its own PendingIntent;
                // FLAG_UPDATE_CURRENT replaces the extras when a PendingIntent with the same code
                // already exists.
                PendingIntent contentIntent = PendingIntent.getActivity(GcmMessageHandler.this, notifyCapsId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // loadedImage is null on the failure path, and then the notification has no large
                // icon.
                notificationHelper.getBuilder()
                        .setContentTitle(finalNotifyTitle)
                        .setContentText(finalNotifyMsg)
                        .setSmallIcon(R.drawable.icon_push_tr)
                        .setLargeIcon(loadedImage)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setSound(finalNotifyRawSoundUri);
                // The notification id comes from a counter, so each push adds a new entry instead
                // of replacing one; the caps id only travels as an extra.
                notificationHelper.show(notifyCapsId);
                // Counting down after show means await returns only once the notification has been
                // posted.
                shown.countDown();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled load releases the latch without showing anything.
                shown.countDown();
            }
        });

        try {
            // This wait keeps the service, and so the wakeful intent, alive while the listener
            // works.
            shown.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, but the wake lock is still released below.
            e.printStackTrace();
        }

        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap; a drawable with no
     * intrinsic size reports -1, which createBitmap rejects.
     */
    public Bitmap drawableToBitmap(Drawable pd){
        Bitmap bm = null;
        int width = pd.getIntrinsicWidth();
        int height = pd.getIntrinsicHeight();
        bm = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        pd.mutate().setBounds(0, 0, width, height);
        pd.draw(canvas);
        return bm;
    }


}
