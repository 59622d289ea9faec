/*
 * Tests ProfileActivity, SettingsActivity and AboutActivity under Robolectric. Caps are created
 * through upload() inside sessions opened with newSession, while likes and comments go straight
 * through the app's KepsServices, with answer() collecting each reply. profile() then opens the
 * profile for an owner id, and text() reads the counts shown in its TextViews. The logout test
 * replaces CapsApplication.token with one the server refuses, then puts the real one back.
 */
package com.velrerio.keps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velrerio.keps.activity.AboutActivity;
import com.velrerio.keps.activity.HomeActivity;
import com.velrerio.keps.activity.ProfileActivity;
import com.velrerio.keps.activity.SettingsActivity;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.request.CommentRequestBean;
import com.velrerio.keps.bean.request.LikeRequestBean;
import com.velrerio.keps.bean.response.CommentResponseBean;
import com.velrerio.keps.bean.response.LikeResponseBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Profile, settings (log out) and about.
 */
public class ProfileSettingsTest extends AppTestBase {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A null ownerId leaves out the owner_id extra, which is the case where the profile closes
     * during setup.
     */
    private static ProfileActivity profile(Long ownerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        if (ownerId != null) {
            intent.putExtra("owner_id", ownerId);
        }
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    @Test
    public void theProfileShowsTheServersCountsAndCaps() {
        newSession("Ali", 501L);
        // Kept before the next newSession replaces CapsApplication.userId.
        final long ali = CapsApplication.userId;
        upload("bir", 1);
        upload("iki", 2);
        newSession("Can", 503L);
        final LikeResponseBean[] liked = new LikeResponseBean[1];
        final CommentResponseBean[] commented = new CommentResponseBean[1];
        // Can likes one caps and comments on another. That gives the counts of one like and one
        // comment that Ali's profile must show.
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().likeCaps(
                new LikeRequestBean(CapsApplication.userId, CapsApplication.token, 1, 1).builtTypedInput(), answer(liked));
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().commentCaps(
                new CommentRequestBean(CapsApplication.userId, CapsApplication.token, 2, "iyi").builtTypedInput(), answer(commented));
        idleUntil(() -> liked[0] != null && commented[0] != null);

        ProfileActivity screen = profile(ali);

        // Two uploads give two grid items once the profile's request has been answered.
        idleUntil(() -> ((GridView) screen.findViewById(R.id.gridview)).getCount() == 2);
        assertEquals("Ali", text(screen, R.id.textview_name));
        assertEquals("2 keps", text(screen, R.id.textview_sum_caps));
        assertEquals("1 beğeni", text(screen, R.id.textview_sum_like));
        assertEquals("1 yorum", text(screen, R.id.textview_sum_comment));
        // Only the shape is checked, because the join date depends on when the session was made.
        // The text needs the Katılım: prefix and a trailing hh:mm.
        assertTrue(text(screen, R.id.textview_created_date).matches("Katılım: .*\\d\\d:\\d\\d"));
    }

    @Test
    public void scrollingToTheEndOfTheGridAddsTheNextPage() {
        newSession("Ali", 501L);
        final long ali = CapsApplication.userId;
        // 101 caps is one more than the first page of 100, which is what the wait below expects.
        for (int i = 1; i <= 101; i++) {
            upload("keps " + i, 1);
        }
        ProfileActivity screen = profile(ali);
        GridView grid = screen.findViewById(R.id.gridview);
        idleUntil(() -> grid.getCount() == 100);

        // Selecting 99, the last loaded position, reaches the end of the grid and triggers loading
        // the next page.
        grid.setSelection(99);

        idleUntil(() -> grid.getCount() == 101);
        // get(1) is the page request, after the first load; it must carry capsId 2.
        assertEquals(2L, sent("/people/detail").get(1).get("capsId").getAsLong());
        assertEquals("101 keps", text(screen, R.id.textview_sum_caps));
    }

    @Test
    public void withoutAnOwnerOrForAnUnknownOneTheProfileCloses() {
        newSession("Ali", 501L);
        // Without owner_id the activity is already finishing when setup() returns. For an unknown
        // id it finishes only after the server answers, hence the wait.
        assertTrue(profile(null).isFinishing());

        ProfileActivity unknown = profile(999L);

        idleUntil(unknown::isFinishing);
    }

    @Test
    public void logoutClearsTheLoginFlagOnlyOnceTheServerAcceptsIt() {
        newSession("Ali", 501L);
        // The logout request must send back this stored token as apnToken.
        CapsApplication.sharedPrefHelper.savePushToken("push-9");
        String token = CapsApplication.token;
        // The first logout is sent with this refused token. The real one is kept to retry with.
        CapsApplication.token = "refused";
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View logout = settings.findViewById(R.id.textview_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // Waits for the refused request, then for 200 ms more, so its answer has been handled
        // before the checks that nothing was cleared.
        idleUntil(() -> sent("/people/update/apn").size() == 1);
        long settled = System.currentTimeMillis() + 200;
        idleUntil(() -> System.currentTimeMillis() > settled);
        assertTrue(CapsApplication.isFBLogin);
        assertFalse(settings.isFinishing());

        CapsApplication.token = token;
        logout.performClick();
        idleUntil(settings::isFinishing);
        assertFalse(CapsApplication.isFBLogin);
        assertFalse(CapsApplication.sharedPrefHelper.getFBLogin());
        // get(1) is the second, accepted request.
        assertEquals("push-9", sent("/people/update/apn").get(1).get("apnToken").getAsString());
        assertEquals(HomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutIsHiddenWithoutALogin() {
        // Without newSession there is no login, so the logout entry is GONE.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertEquals(View.GONE, settings.findViewById(R.id.textview_logout).getVisibility());
    }

    @Test
    public void aboutShowsTheManifestsVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("Versiyon: 1.0.0", text(about, R.id.textview_version));
    }
}
