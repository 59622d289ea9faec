/*
 * Tests FacebookShareActivity. Opened with a caps id and title, it shows a dialog of share
 * targets. WhatsApp gets an ACTION_SEND intent carrying the title and the saved PNG. Facebook gets
 * a new start of the same activity carrying that file's path, and that second instance must open
 * Facebook's own activity.
 */
package com.velrerio.keps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.velrerio.keps.activity.FacebookShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sharing a caps: its picture is saved, then sent to the chosen app.
 */
public class ShareTest extends AppTestBase {

    @Test
    public void theCapsPictureIsSavedAndSentToWhatsAppWithItsTitle() {
        newSession("Ali", 501L);
        // Uploads caps 1 so there is a picture to save for the caps_id passed below.
        upload("bir", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacebookShareActivity.class)
                .putExtra("caps_id", 1).putExtra("caps_title", "bir");
        FacebookShareActivity share = Robolectric.buildActivity(FacebookShareActivity.class, intent).setup().get();

        // The dialog appears only once the picture is ready, which happens after setup() returns.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        choices.findViewById(R.id.textview_whatsapp).performClick();

        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("bir", sent.getStringExtra(Intent.EXTRA_TEXT));
        String path = ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
        // The file is named after the caps id. The width check requires the saved file to be the
        // full 640-pixel picture.
        assertTrue(path.endsWith("/1.png"));
        assertEquals(640, BitmapFactory.decodeFile(path).getWidth());

        choices.findViewById(R.id.textview_fb).performClick();
        Intent facebook = shadowOf(share).getNextStartedActivity();
        assertEquals(path, facebook.getStringExtra("path"));
        // Robolectric only records the started activity, so the second instance is built from that
        // recorded intent.
        FacebookShareActivity fb = Robolectric.buildActivity(FacebookShareActivity.class, facebook).setup().get();
        // Facebook's share dialog takes over.
        assertEquals("com.facebook.FacebookActivity", shadowOf(fb).getNextStartedActivity().getComponent().getClassName());
    }
}
