/*
 * Tests how the app starts: SplashActivity after CapsApplication's setup, the first-run anonymous
 * registration, and the version check. It also tests ServicesCall.callAnonymousService, whose
 * result arrives as an AnonymousRegisterSuccessEvent on BusProvider's bus. register() subscribes
 * to that event, makes the call, waits for the event and unsubscribes. One test swaps
 * CapsApplication.servicesApiProvider for one aimed at an unreachable address, so the same call
 * fails.
 */
package com.velrerio.keps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.velrerio.keps.activity.HomeActivity;
import com.velrerio.keps.activity.LoginActivity1;
import com.velrerio.keps.activity.SplashActivity;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.request.AnonymousRequestBean;
import com.velrerio.keps.event.AnonymousRegisterSuccessEvent;
import com.velrerio.keps.provider.BusProvider;
import com.velrerio.keps.services.KepsServices;
import com.velrerio.keps.services.ServiceApi;
import com.velrerio.keps.services.ServicesApiProvider;
import com.velrerio.keps.services.ServicesCall;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import retrofit.RestAdapter;

/**
 * Start, first run and the anonymous registration.
 */
public class StartTest extends AppTestBase {

    @Test
    public void splashStartsThroughTheApplicationAndShowsItsLayout() {
        // Robolectric creates the application before the activity, so CapsApplication's statics
        // are already set when setup() returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertNotNull(CapsApplication.sharedPrefHelper);
        assertNotNull(CapsApplication.servicesApiProvider);
        ViewGroup content = splash.findViewById(android.R.id.content);
        // Checks that the first child of the inflated layout is an ImageView.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ImageView);
    }

    @Test
    public void firstRunRegistersSavesTheSessionAndPushIdAndOpensLogin() {
        // No user id is set, so this is the first-run path. The wait covers the registration round
        // trip.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        idleUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity1.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromSplash", false));
        long id = CapsApplication.sharedPrefHelper.getUserId();
        assertTrue(id > 0);
        assertEquals(Long.valueOf(id), CapsApplication.userId);
        assertEquals(CapsApplication.token, CapsApplication.sharedPrefHelper.getToken());
        // The stored push id must be one made by GoogleCloudMessaging.register, whose ids start
        // with gcm-.
        assertTrue(CapsApplication.sharedPrefHelper.getPushToken().startsWith("gcm-"));
        JsonObject sent = last(sent("/register/anonymous"));
        assertEquals("ANDROID", sent.get("mobileOs").getAsString());
        assertEquals("1.0.0", sent.get("appVersion").getAsString());
    }

    @Test
    public void knownUserGoesStraightHome() {
        // With a user id already set, the splash starts Home and finishes within setup(), with no
        // wait.
        CapsApplication.userId = 42L;

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void versionCheckCarriesTheStoredSessionAndInstalledVersion() {
        newSession(null, null);
        CapsApplication.userId = -1L;

        ((CapsApplication) RuntimeEnvironment.getApplication()).onCreate();

        long id = CapsApplication.sharedPrefHelper.getUserId();
        // Other version requests may already have been recorded, so this picks the one that
        // carries the stored id.
        idleUntil(() -> sent("/people/version").stream().anyMatch(r -> r.get("id").getAsLong() == id));
        JsonObject sent = sent("/people/version").stream().filter(r -> r.get("id").getAsLong() == id).findFirst().get();
        assertEquals(CapsApplication.sharedPrefHelper.getToken(), sent.get("token").getAsString());
        assertEquals("1.0.0", sent.get("version").getAsString());
    }

    /**
     * Written inside the bus handler and read after register() returns.
     */
    private long userIdWhenAnnounced;

    /** Registers anonymously through ServicesCall and answers what it announced on the bus. */
    private AnonymousRegisterSuccessEvent register() {
        final AnonymousRegisterSuccessEvent[] event = new AnonymousRegisterSuccessEvent[1];
        // An anonymous object with a @Subscribe method, which the bus finds when the object is
        // registered.
        Object subscriber = new Object() {
            @Subscribe
            public void registered(AnonymousRegisterSuccessEvent e) {
                event[0] = e;
                // Read while the event is delivered. A positive id here shows the session was
                // saved before the event was posted.
                userIdWhenAnnounced = CapsApplication.sharedPrefHelper.getUserId();
            }
        };
        BusProvider.getInstance().register(subscriber);
        try {
            ServicesCall.callAnonymousService(new AnonymousRequestBean(null, "", "ANDROID", "15", "test", "1.0.0"));
            idleUntil(() -> event[0] != null);
        } finally {
            BusProvider.getInstance().unregister(subscriber);
        }
        return event[0];
    }

    @Test
    public void anonymousServiceSavesTheSessionThenAnnouncesIt() {
        assertTrue(register().isSuccess());
        assertTrue(userIdWhenAnnounced > 0);
    }

    @Test
    public void aFailedAnonymousRegistrationIsAnnouncedToo() {
        // A server that can't be reached.
        CapsApplication.servicesApiProvider = new ServicesApiProvider() {
            @Override
            public ServiceApi getServiceApi() {
                return new ServiceApi() {
                    @Override
                    public KepsServices getKepsServices() {
                        // Nothing listens on loopback port 1, so every call through this provider
                        // fails in the network.
                        return new RestAdapter.Builder().setEndpoint("http://127.0.0.1:1").build().create(KepsServices.class);
                    }
                };
            }
        };

        // The failure must be posted on the bus as well, or register() would wait without end.
        assertFalse(register().isSuccess());
    }

    private static JsonObject last(List<JsonObject> list) {
        // An empty list gives an empty JsonObject instead of failing. The asserts on its fields
        // then fail on the missing members.
        return list.isEmpty() ? new JsonObject() : list.get(list.size() - 1);
    }
}
