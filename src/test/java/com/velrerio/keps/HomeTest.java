/*
 * Tests the home screen's drawer, its three timeline tabs and likes, with data created through the
 * service API. openHome posts three caps as Ali, has Can like "iki", then opens home as Veli and
 * waits for the All list. The home field holds the activity that tab(), drawer() and the tests
 * read; tabs are fetched from the pager's ViewPagerTimeLineAdapter by position, used here as 0
 * New, 1 Trend and 2 All. Timeline requests are read back through sent("/people/caps"): the last
 * entry is the latest request, and entries with direction 2 are load-more requests. Each tab keeps
 * its own list on HomeActivity, compared as joined titles.
 */
package com.velrerio.keps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velrerio.keps.activity.CreateCapsActivity;
import com.velrerio.keps.activity.HomeActivity;
import com.velrerio.keps.activity.LoginActivity1;
import com.velrerio.keps.activity.ProfileActivity;
import com.velrerio.keps.activity.SettingsActivity;
import com.velrerio.keps.adapter.ViewPagerTimeLineAdapter;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.request.LikeRequestBean;
import com.velrerio.keps.bean.response.LikeResponseBean;
import com.velrerio.keps.model.Caps;
import com.velrerio.keps.provider.ContentsProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The home screen: drawer, timelines, refresh, load more, category switch and likes.
 */
public class HomeTest extends AppTestBase {

    /**
     * Set by openHome, by showHome or from a controller; tab() and drawer() read it.
     */
    private HomeActivity home;

    /** Ali posts three caps (categories 1, 2, 1) and Can likes "iki"; then the viewer opens home. */
    private void openHome(Long viewerFbId) {
        newSession("Ali", 501L);
        upload("bir", 1);
        upload("iki", 2);
        upload("üç", 1);
        newSession("Can", 503L);
        final LikeResponseBean[] liked = new LikeResponseBean[1];
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().likeCaps(
                new LikeRequestBean(CapsApplication.userId, CapsApplication.token, 2, 1).builtTypedInput(), answer(liked));
        idleUntil(() -> liked[0] != null);
        // A null viewerFbId leaves home without a logged-in user, which the like-without-login
        // test relies on.
        newSession("Veli", viewerFbId);
        home = showHome();
        // The All tab loads first, and three caps means every upload is in.
        idleUntil(() -> home.capsAllArrayList.size() == 3);
    }

    private ListView drawer() {
        return home.findViewById(R.id.navigation_drawer);
    }

    private View tab(int position) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        return ((ViewPagerTimeLineAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /**
     * Joins titles with single spaces; an empty list gives an empty string.
     */
    private static String titles(List<Caps> list) {
        StringBuilder titles = new StringBuilder();
        for (Caps caps : list) {
            titles.append(caps.getTitle()).append(' ');
        }
        return titles.toString().trim();
    }

    /**
     * The most recent timeline request; throws if none was sent.
     */
    private static JsonObject lastTimeLineRequest() {
        List<JsonObject> sent = sent("/people/caps");
        return sent.get(sent.size() - 1);
    }

    @Test
    public void homeFillsTheDrawerAndLoadsTheAllTab() {
        ContentsProvider.Categories categories = new ContentsProvider.Categories(RuntimeEnvironment.getApplication());
        // No category exists before home starts, so home is what fills them.
        assertNull(categories.getFirstCategory());
        openHome(null);
        assertEquals("TÜMÜ", categories.getFirstCategory().getName());

        assertEquals("bir iki üç", titles(home.capsAllArrayList));
        // The All tab asks with page 2.
        assertEquals(2, lastTimeLineRequest().get("page").getAsInt());
        RecyclerView list = tab(2).findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("bir", ((TextView) list.getChildAt(0).findViewById(R.id.textview_caps_title)).getText().toString());
        // Drawer row 2 reads SİYASET; row 1, SPOR, is the one the next test taps.
        assertEquals("SİYASET", ((TextView) drawer().getAdapter().getView(2, null, drawer()).findViewById(R.id.textview_category)).getText().toString());
    }

    @Test
    public void tappingACategoryRefetchesTheCurrentTabForIt() {
        openHome(null);

        // Row 1 filters to category 1: "bir" and "üç" were posted in it and "iki" in category 2.
        drawer().getAdapter().getView(1, null, drawer()).performClick();

        idleUntil(() -> home.capsAllArrayList.size() == 2);
        assertEquals("bir üç", titles(home.capsAllArrayList));
        assertEquals(1, lastTimeLineRequest().get("category").getAsInt());
        assertEquals("SPOR", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void pullingTheAllTabAsksForTheAllPage() throws Exception {
        openHome(null);
        SwipeRefreshLayout swipe = tab(2).findViewById(R.id.swipe_refresh);
        // The refresh listener is private, so it is read by reflection and called as a pull
        // gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Counted before the pull so the wait can tell a new request from the initial load.
        int requests = sent("/people/caps").size();

        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        idleUntil(() -> sent("/people/caps").size() > requests && !swipe.isRefreshing());
        assertEquals(2, lastTimeLineRequest().get("page").getAsInt());
        assertEquals("bir iki üç", titles(home.capsAllArrayList));
    }

    @Test
    public void eachTabGetsItsOwnAnswerWhenTheUserSwipesOnBeforeItArrives() {
        openHome(null);
        ViewPager pager = home.findViewById(R.id.viewpager);

        // Switching twice without waiting puts both requests in flight; each answer must land in
        // its own tab: New by recency and Trend with the liked "iki" first.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);

        idleUntil(() -> home.capsNewArrayList.size() == 3 && home.capsTrendArrayList.size() == 3);
        assertEquals("üç iki bir", titles(home.capsNewArrayList));
        assertEquals("iki üç bir", titles(home.capsTrendArrayList));
    }

    /** The host has no media provider to turn the camera's file into a content Uri: it stays a file. */
    @Implements(android.provider.MediaStore.class)
    public static class ShadowMediaStore {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowMediaStore.class)
    public void aPhotoTakenWhileHomeWasRecreatedStillOpensCreateCaps() {
        newSession(null, null);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        tab(2).findViewById(R.id.action_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        // The camera result carries no data, so the recreated activity can only know the photo's
        // file from the saved state.
        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved).destroy();

        HomeActivity recreated = Robolectric.buildActivity(HomeActivity.class).setup(saved).get();
        shadowOf(recreated).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Intent create = shadowOf(recreated).getNextStartedActivity();
        assertEquals(CreateCapsActivity.class.getName(), create.getComponent().getClassName());
        // The Uri still names the keps.png file, because scanFile produced no content Uri.
        assertTrue(create.getStringExtra("image_uri").endsWith("/keps.png"));
    }

    @Test
    public void likeChangesCountAndHeartInEveryTabHoldingTheCaps() {
        // Veli is logged in with id 502 here, so liking goes through.
        openHome(502L);
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        idleUntil(() -> home.capsTrendArrayList.size() == 3);
        assertEquals("iki üç bir", titles(home.capsTrendArrayList));

        RecyclerView trend = tab(1).findViewById(R.id.listview);
        // Row 0 of Trend is "iki", already liked once by Can.
        trend.getChildAt(0).findViewById(R.id.imageview_like).performClick();

        idleUntil(() -> home.capsTrendArrayList.get(0).getIsLiked() == 1);
        // Can's like plus Veli's gives 2; "iki" is index 1 in All (bir iki üç) and shows the same
        // change.
        assertEquals(2, home.capsTrendArrayList.get(0).getLikes());
        assertEquals(1, home.capsAllArrayList.get(1).getIsLiked());
        assertEquals(2, home.capsAllArrayList.get(1).getLikes());
        // Index 0 is Can's like from openHome and index 1 is Veli's.
        assertEquals(1, sent("/people/caps/like").get(1).get("isLiked").getAsInt());
    }

    @Test
    public void likeWithoutLoginOpensTheLoginScreen() {
        openHome(null);

        home.likeClick(home.capsAllArrayList.get(0));

        assertEquals(LoginActivity1.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Still only Can's like: the tap sent no request.
        assertEquals(1, sent("/people/caps/like").size());
    }

    @Test
    public void theDrawersButtonsOpenTheOwnProfileAndSettings() {
        openHome(502L);

        home.findViewById(R.id.imageview_profile).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opened is the viewer's own, keyed by CapsApplication.userId.
        assertEquals(CapsApplication.userId, profile.getExtras().get("owner_id"));
        home.findViewById(R.id.imagebutton_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The first request the app sent for older caps (direction PRIOR). */
    private static JsonObject firstLoadMoreRequest() {
        for (JsonObject request : sent("/people/caps")) {
            if (request.get("direction").getAsInt() == 2) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void scrollingToTheEndOfNewAppendsOlderCaps() {
        newSession("Ali", 501L);
        StringBuilder newestFirst = new StringBuilder();
        // 25 uploads exceed a first page of 20; newestFirst builds "keps 25 … keps 1" by
        // prepending each title.
        for (int i = 1; i <= 25; i++) {
            upload("keps " + i, 1);
            newestFirst.insert(0, " keps " + i);
        }
        home = showHome();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(0);
        idleUntil(() -> home.capsNewArrayList.size() == 20);
        // The first page runs from keps 25 down to keps 6.
        assertEquals("keps 25", home.capsNewArrayList.get(0).getTitle());

        RecyclerView list = tab(0).findViewById(R.id.listview);
        // Showing the last of the twenty rows makes New ask for older caps.
        list.scrollToPosition(19);

        idleUntil(() -> home.capsNewArrayList.size() == 25);
        // The cursor is the oldest caps shown, keps 6 with id 6, and the answer appends keps 5 to
        // keps 1.
        assertEquals(6, firstLoadMoreRequest().get("capsId").getAsInt());
        assertEquals(newestFirst.toString().trim(), titles(home.capsNewArrayList));
    }

    @Test
    public void anEmptyLoadMoreKeepsNewAndItsCursorStaysOutOfTrend() {
        openHome(null);
        ViewPager pager = home.findViewById(R.id.viewpager);
        pager.setCurrentItem(0);
        // The three rows fit on the screen, so New asks for older ones at once and gets none.
        idleUntil(() -> firstLoadMoreRequest() != null);
        // Gives the empty answer 300 ms to be handled before checking that New kept its three
        // caps.
        long settled = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals("üç iki bir", titles(home.capsNewArrayList));

        pager.setCurrentItem(1);

        idleUntil(() -> home.capsTrendArrayList.size() == 3);
        JsonObject trend = lastTimeLineRequest();
        // Trend's request starts fresh with capsId 0 and direction 1, not with New's load-more
        // cursor.
        assertEquals(0, trend.get("capsId").getAsInt());
        assertEquals(1, trend.get("direction").getAsInt());
        assertEquals(3, home.capsNewArrayList.size());
    }
}
