/*
 * Drives the comment screen under Robolectric against the services reached through
 * CapsApplication.servicesApiProvider. A caps is uploaded and commented through the service API,
 * then CommentActivity is built with that caps_id. Each test waits with idleUntil before it reads
 * the list, the more dialog or the requests recorded by sent(path). The screen field is set either
 * by openComments or by a test itself, and list() and more() read it, so both helpers need one of
 * those to have run first.
 */
package com.velrerio.keps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerio.keps.activity.CommentActivity;
import com.velrerio.keps.activity.ContactActivity;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.request.CommentRequestBean;
import com.velrerio.keps.bean.request.TimeLineRequestBean;
import com.velrerio.keps.bean.response.CommentResponseBean;
import com.velrerio.keps.bean.response.TimeLineResponseBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The comment screen and its "more" menu: delete and report.
 */
public class CommentTest extends AppTestBase {

    /**
     * Set by openComments or directly by a test; list() and more() read it, so they must only be
     * called after it is assigned.
     */
    private CommentActivity screen;

    /** Ali posts a caps and comments on it; then the viewer opens its comments. */
    private void openComments(String viewer, Long viewerFbId) {
        newSession("Ali", 501L);
        upload("bir", 1);
        // One-slot array so the callback built by answer(done) can hand back the reply; waiting
        // until it is filled makes sure the comment exists before the screen loads its list.
        final CommentResponseBean[] done = new CommentResponseBean[1];
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().commentCaps(
                new CommentRequestBean(CapsApplication.userId, CapsApplication.token, 1, "ilk").builtTypedInput(), answer(done));
        idleUntil(() -> done[0] != null);
        // With a null viewer Ali's session stays, so the screen opens for the caps's owner; the
        // delete test relies on this.
        if (viewer != null) {
            newSession(viewer, viewerFbId);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("caps_id", 1);
        screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // Two rows: row 0 is the caps header with the like count and heart, row 1 is Ali's "ilk"
        // comment.
        idleUntil(() -> list().getAdapter() != null && list().getAdapter().getCount() == 2);
    }

    private ListView list() {
        return screen.findViewById(R.id.listview_comment);
    }

    /**
     * Taps the toolbar's more item and returns the latest shadow alert dialog; if the tap opened
     * none, this is any earlier dialog, or null after ShadowAlertDialog.reset().
     */
    private AlertDialog more() {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        screen.onMenuItemClick(toolbar.getMenu().findItem(R.id.action_more));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void loadsTheCommentsAndAppendsASentOne() {
        openComments("Veli", 502L);
        assertEquals("ilk", ((TextView) list().getAdapter().getView(1, null, list()).findViewById(R.id.textview_comment)).getText().toString());
        assertEquals("Ali", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        EditText text = screen.findViewById(R.id.edittext_comment);

        text.setText("güzel");
        screen.findViewById(R.id.button_send).performClick();

        // The sent comment becomes the third row, after the header and "ilk".
        idleUntil(() -> list().getAdapter().getCount() == 3);
        assertEquals("güzel", ((TextView) list().getAdapter().getView(2, null, list()).findViewById(R.id.textview_comment)).getText().toString());
        assertEquals("", text.getText().toString());
        // Index 1 because index 0 is Ali's "ilk" posted in openComments.
        assertEquals("güzel", sent("/people/caps/comment").get(1).get("comment").getAsString());
    }

    @Test
    public void sendStaysDisabledWhileTheTextIsBlank() {
        openComments("Veli", 502L);
        View send = screen.findViewById(R.id.button_send);
        EditText text = screen.findViewById(R.id.edittext_comment);
        // Starts disabled with an empty box; three spaces still count as blank, and a single
        // letter enables it.
        assertFalse(send.isEnabled());

        text.setText("   ");
        assertFalse(send.isEnabled());
        text.setText("a");
        assertTrue(send.isEnabled());
    }

    @Test
    public void theHeartLikesThroughTheServerAndShowsTheCount() {
        openComments("Veli", 502L);
        View header = list().getAdapter().getView(0, null, list());
        TextView count = header.findViewById(R.id.textview_caps_like_count);
        ImageView heart = header.findViewById(R.id.imageview_like);
        // No one has liked the caps yet, so the header starts at 0.
        assertEquals("0", count.getText().toString());

        heart.performClick();

        idleUntil(() -> "1".equals(count.getText().toString()));
        // This is the only like sent in this test, so it is at index 0 and carries isLiked 1.
        assertEquals(1, sent("/people/caps/like").get(0).get("isLiked").getAsInt());
        // One heart: the full one replaces the empty one instead of being drawn over it.
        assertNull(heart.getDrawable());
        assertEquals(R.drawable.like_full_pink, shadowOf(heart.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aCapsThatDidNotLoadKeepsTheMenuShutAndStillTakesAComment() {
        // No caps 9 was uploaded, so the list request is answered without a caps.
        newSession("Veli", 502L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("caps_id", 9);
        screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // The server finds no such caps; the answer closes the loading dialog.
        idleUntil(() -> sent("/people/caps/comment/list").size() == 1
                && screen.getSupportFragmentManager().findFragmentByTag("loading") == null);

        // Clears earlier dialogs so that a null from more() shows the tap opened nothing.
        ShadowAlertDialog.reset();
        assertNull(more());
        ((EditText) screen.findViewById(R.id.edittext_comment)).setText("nerede");
        screen.findViewById(R.id.button_send).performClick();

        idleUntil(() -> sent("/people/caps/comment").size() == 1);
        // The comment still carries the id 9 given in the intent extra.
        assertEquals(9, sent("/people/caps/comment").get(0).get("capsId").getAsInt());
    }

    @Test
    public void theOwnerDeletesTheCapsOnTheServer() {
        // A null viewer keeps Ali, the owner, logged in, so the delete row is offered.
        openComments(null, null);
        AlertDialog dialog = more();
        View delete = dialog.findViewById(R.id.textview_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();

        idleUntil(() -> sent("/people/caps/delete").size() == 1);
        // Fetches the owner's timeline with a separate request; an empty caps list shows the
        // delete reached the server.
        final TimeLineResponseBean[] timeLine = new TimeLineResponseBean[1];
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().getTimeLine(
                new TimeLineRequestBean(CapsApplication.userId, CapsApplication.token, 0, 0, 2, 1, 20).builtTypedInput(),
                answer(timeLine));
        idleUntil(() -> timeLine[0] != null);
        assertTrue(timeLine[0].getCaps().isEmpty());
    }

    @Test
    public void othersCanOnlyReportAndTheReportCarriesTheCaps() {
        openComments("Veli", 502L);
        AlertDialog dialog = more();
        // For a viewer who is not the owner the delete row is GONE, leaving only report.
        assertEquals(View.GONE, dialog.findViewById(R.id.textview_delete).getVisibility());

        dialog.findViewById(R.id.textview_report).performClick();

        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("bir", report.getStringExtra("caps_title"));
        assertEquals(1, report.getIntExtra("caps_id", 0));
        // owner_id is read through the untyped extras map, so it must have been put as a long to
        // equal 1L.
        assertEquals(1L, report.getExtras().get("owner_id"));
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, report).setup().get();
        ((EditText) contact.findViewById(R.id.edittext_report)).setText("uygunsuz");
        contact.findViewById(R.id.button_send).performClick();
        // ContactActivity starts a chooser, and the mail intent sits inside it as EXTRA_INTENT.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the failure message, so a mismatch prints the whole text.
        assertTrue(body, body.contains("caps_id: 1") && body.contains("owner_id: 1") && body.contains("uygunsuz"));
    }
}
