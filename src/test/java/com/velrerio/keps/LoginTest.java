/*
 * Tests LoginActivity1 under Robolectric. open() starts it with the isFromSplash extra and waits
 * until R.id.container holds a fragment, and fragment() fetches that fragment. Most tests then
 * call the fragment's registeredGcm directly with a push id to run the social login. The outcome
 * is read from CapsApplication's static fields and sharedPrefHelper, from the request bodies that
 * sent() returns for a server path, and from the next activity or dialog that Robolectric
 * recorded.
 */
package com.velrerio.keps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.velrerio.keps.activity.HomeActivity;
import com.velrerio.keps.activity.LoginActivity1;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.CheckVersionRequestBean;
import com.velrerio.keps.bean.response.CheckVersionResponseBean;
import com.velrerio.keps.services.KepsServices;
import com.velrerio.keps.services.RequestCallback;
import com.velrerio.keps.services.RestError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import retrofit.RestAdapter;

/**
 * The login screen and its Facebook fragment, from the point where Facebook has answered.
 */
public class LoginTest extends AppTestBase {

    /**
     * setup() runs create, start and resume, but the fragment can appear later than that. The
     * idleUntil makes every test see a fragment before it calls fragment().
     */
    private LoginActivity1 open(boolean fromSplash) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity1.class);
        intent.putExtra("isFromSplash", fromSplash);
        LoginActivity1 login = Robolectric.buildActivity(LoginActivity1.class, intent).setup().get();
        idleUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return login;
    }

    /**
     * Gives null while R.id.container is still empty, since casting null succeeds. The recreate
     * test relies on this to wait for the new screen's fragment.
     */
    private static LoginActivity1.PlaceholderFragment fragment(LoginActivity1 login) {
        return (LoginActivity1.PlaceholderFragment) login.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void socialRegistrationSavesTheSessionAndLoginFlag() {
        newSession(null, null);
        LoginActivity1 login = open(false);
        assertEquals(View.VISIBLE, login.findViewById(R.id.textview_later_register).getVisibility());
        // What the Graph "me" callback saves before it hands on to registeredGcm.
        CapsApplication.sharedPrefHelper.saveFBInfo(777L, "Ayşe", "");
        // Set after the login screen is up and before registeredGcm; each test gives its own id.
        CapsApplication.fbId = 777L;

        // A made-up push id stands in for the one push registration would hand over. The request
        // body asserted below must carry it back as apnToken.
        fragment(login).registeredGcm("push-1");

        // Finishing the activity marks the end of the login, so the asserts below run after the
        // server's answer has been handled.
        idleUntil(login::isFinishing);
        assertTrue(CapsApplication.isFBLogin);
        assertTrue(CapsApplication.sharedPrefHelper.getFBLogin());
        JsonObject sent = last(sent("/register/social"));
        assertEquals(777L, sent.get("facebook").getAsLong());
        assertEquals("Ayşe", sent.get("fbName").getAsString());
        assertEquals("push-1", sent.get("apnToken").getAsString());
        // The in-memory id and the stored id must match, so the registration answer has to reach
        // both.
        assertEquals(CapsApplication.userId, CapsApplication.sharedPrefHelper.getUserId());
    }

    @Test
    public void fromTheSplashASuccessfulLoginGoesHome() {
        newSession(null, null);
        // With isFromSplash true, success must also start HomeActivity. The first test, with
        // false, only waits for the activity to finish.
        LoginActivity1 login = open(true);
        CapsApplication.fbId = 778L;

        fragment(login).registeredGcm("push-2");

        idleUntil(login::isFinishing);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInvalidUserIsToldAndOfferedTheLoginScreen() {
        // A user id and token the server doesn't know, which leads to the invalid-user alert below
        // instead of a finish.
        CapsApplication.userId = 9999L;
        CapsApplication.token = "unknown";
        LoginActivity1 login = open(false);
        CapsApplication.fbId = 779L;

        fragment(login).registeredGcm("push-3");

        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.alert_invalid_message), shadowOf(dialog).getMessage().toString());
        // The refused login leaves the flag unset.
        assertFalse(CapsApplication.isFBLogin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work before the recorded activity is read; the positive button
        // must restart LoginActivity1.
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity1.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turnedDuringTheSplashVideoTheLoginAppearsOnceOnTheNewScreen() {
        // Built here instead of through open(), so the controller can be kept for recreate().
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity1.class).putExtra("isFromSplash", true);
        ActivityController<LoginActivity1> controller = Robolectric.buildActivity(LoginActivity1.class, intent).setup();

        // Destroys the activity and builds a new one, as on a rotation, while the splash delay is
        // still pending.
        controller.recreate();

        // The first screen's timer is gone with it; the new one's shows the login after its delay.
        idleUntil(() -> fragment(controller.get()) != null);
        // Gives 300 ms of real time for any pending delayed posts to run. If the old screen's post
        // also added a fragment, the count below would be 2.
        long settled = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void laterOpensHome() {
        LoginActivity1 login = open(false);

        // No session is created first, so the Later link must open Home without a login.
        login.findViewById(R.id.textview_later_register).performClick();

        assertEquals(HomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestCallbackTurnsServerAndNetworkFailuresIntoErrorCodes() {
        // One slot per call, each filled by its callback's failure. The wait below ends only when
        // both are set.
        final RestError[] errors = new RestError[2];
        CheckVersionRequestBean unknownUser = new CheckVersionRequestBean(9999L, "unknown", "1.0.0");
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices()
                .checkVersion(unknownUser.builtTypedInput(), callback(errors, 0));
        // Nothing listens on loopback port 1, so this call fails in the network. RequestCallback
        // turns that into code -1, while the server's own refusal above gives 10.
        new RestAdapter.Builder().setEndpoint("http://127.0.0.1:1").build().create(KepsServices.class)
                .checkVersion(unknownUser.builtTypedInput(), callback(errors, 1));

        idleUntil(() -> errors[0] != null && errors[1] != null);
        assertEquals(10, errors[0].getErrorCode());
        assertEquals(-1, errors[1].getErrorCode());
    }

    /**
     * A success throws AssertionError, and failure writes only its own slot at index.
     */
    private static RequestCallback<CheckVersionResponseBean> callback(final RestError[] errors, final int index) {
        return new RequestCallback<CheckVersionResponseBean>() {
            @Override
            public void success(CheckVersionResponseBean response) {
                throw new AssertionError("no failure");
            }

            @Override
            public void failure(RestError restError) {
                errors[index] = restError;
            }
        };
    }

    /**
     * A null list fails the assert; an empty one fails at get(-1).
     */
    private static JsonObject last(List<JsonObject> list) {
        assertNotNull(list);
        return list.get(list.size() - 1);
    }
}
