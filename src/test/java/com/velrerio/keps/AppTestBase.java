package com.velrerio.keps;

import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.request.AnonymousRequestBean;
import com.velrerio.keps.bean.response.AnonymousResponseBean;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.services.RequestCallback;
import com.velrerio.keps.services.RestError;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import kepsserver.KepsStubServer;

/**
 * Runs the app as its manifest declares it, against the stub server on the port the build
 * reserved (keps.base.url points there), started once for all tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static KepsStubServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = KepsStubServer.start(Integer.getInteger("keps.stub.port"));
        }
        ApplicationConstant.FB_LINK = "http://127.0.0.1:" + server.getPort() + KepsStubServer.FB_PATH;
        // The Facebook SDK's background work binds Google's ad-id service, which the host lacks.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** Lets the main looper run the app's callbacks until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** What the app sent to a path of the server, newest last. */
    protected static List<JsonObject> sent(String path) {
        return server.received(path);
    }

    /**
     * Registers a new user on the server through the app's own call and makes it the session, as
     * SplashActivity does; logged in with Facebook when a Facebook id is given.
     */
    protected static void newSession(String name, Long fbId) {
        final AnonymousResponseBean[] session = new AnonymousResponseBean[1];
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().registerAnonymous(
                new AnonymousRequestBean(null, "", "ANDROID", "15", "test", "1.0.0").builtTypedInput(),
                new RequestCallback<AnonymousResponseBean>() {
                    @Override
                    public void success(AnonymousResponseBean responseBean) {
                        session[0] = responseBean;
                    }

                    @Override
                    public void failure(RestError restError) {
                        throw new AssertionError("registration failed: " + restError.getErrorCode());
                    }
                });
        idleUntil(() -> session[0] != null);
        CapsApplication.sharedPrefHelper.saveUserIdAndToken(session[0].getId(), session[0].getToken());
        CapsApplication.userId = session[0].getId();
        CapsApplication.token = session[0].getToken();
        if (fbId != null) {
            CapsApplication.sharedPrefHelper.saveFBInfo(fbId, name, "");
            CapsApplication.sharedPrefHelper.saveFBLogin(true);
            CapsApplication.fbId = fbId;
            CapsApplication.isFBLogin = true;
        }
    }
}
