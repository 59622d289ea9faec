/*
 * Tests GCM push handling under Robolectric. push() broadcasts a RECEIVE intent with the extras a
 * push carries and checks that the receiver starts GcmMessageHandler. It then runs that service by
 * hand, waits for the wake lock to be released, and asserts that exactly one more notification is
 * showing. The tests then read each notification's title, text and content intent. As the asserted
 * titles show, the loc-key number picks the kind: 10 for a comment, 11 for a like and 12 for a
 * mention.
 */
package com.velrerio.keps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.velrerio.keps.activity.CommentActivity;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.handler.GcmMessageHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * A GCM push reaches the receiver, the handler shows its notification.
 */
public class PushTest extends AppTestBase {

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Broadcasts a push as GCM does and runs the service the receiver starts. */
    private static void push(int kind, String text, int capsId) {
        // Every extra is a string, as in a real push. cid is read back later as the int caps_id of
        // the content intent.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("loc-key", String.valueOf(kind)).putExtra("loc-args0", "Ali")
                .putExtra("loc-args1", text).putExtra("fid", "501").putExtra("pid", "7")
                .putExtra("cid", String.valueOf(capsId)).putExtra("cmt", text);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        idleUntil(() -> true);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());
        // Counted before the service runs, so the +1 check counts only this push.
        int shown = notifications().size();
        // Taken now, before the service runs, so the wait watches the lock the receiver acquired.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // Robolectric only records started services, so the service is built from the recorded
        // intent and given one start command.
        Robolectric.buildService(GcmMessageHandler.class, started).create().startCommand(0, 1);
        // The receiver's wake lock is held until the notification is up.
        idleUntil(() -> !wakeLock.isHeld());
        assertEquals(shown + 1, notifications().size());
    }

    @Test
    public void aCommentPushShowsANotificationThatOpensTheCapsComments() throws Exception {
        push(10, "harika olmuş", 3);

        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("Ali kepsine yorum yapti", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("harika olmuş", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CommentActivity.class.getName(), opens.getComponent().getClassName());
        // The cid extra "3" must come back as the int extra 3.
        assertEquals(3, opens.getIntExtra("caps_id", 0));
    }

    @Test
    public void aPushWhosePictureDoesNotLoadIsStillShown() {
        // Points FB_LINK at a link that gives no picture, so the notification's picture fails to
        // load.
        ApplicationConstant.FB_LINK = ApplicationConstant.getCapsLink(404) + "/%s";

        push(11, "", 6);

        Notification like = notifications().getAllNotifications().get(0);
        assertEquals("Ali kepsini begendi", like.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aMentionSaysWhereAndEachPushGetsItsOwnNotificationOpeningItsOwnCaps() {
        push(12, "bak", 4);
        push(11, "", 5);

        Notification mention = notifications().getAllNotifications().get(0);
        assertEquals("Ali senden bahsetti", mention.extras.getString(Notification.EXTRA_TITLE));
        // For a mention, the pushed text gets " kepsinde" appended.
        assertEquals("bak kepsinde", mention.extras.getString(Notification.EXTRA_TEXT));
        // Two pushes give two notifications, not one replaced by the other.
        assertEquals(2, notifications().size());
        assertEquals(4, shadowOf(mention.contentIntent).getSavedIntent().getIntExtra("caps_id", 0));
        Notification like = notifications().getAllNotifications().get(1);
        assertEquals(5, shadowOf(like.contentIntent).getSavedIntent().getIntExtra("caps_id", 0));
    }
}
