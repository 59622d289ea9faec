/*
 * Base for Robolectric tests that drive the app against a local stub server. The server starts in
 * the first @Before and is kept in a static field for every later test in the JVM, and its
 * recorded requests are cleared before each test. Helpers call the app's own services with a
 * callback that stores the reply in a one-element array. They then spin the main looper until that
 * slot fills, so each helper returns only after the server has answered. A new session is written
 * both to shared preferences and to CapsApplication's static fields, which later calls read.
 */
package com.velrerio.keps;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonObject;
import com.velrerio.keps.activity.HomeActivity;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.request.AnonymousRequestBean;
import com.velrerio.keps.bean.request.SocialRegisterRequestBean;
import com.velrerio.keps.bean.request.UploadCapsRequestBean;
import com.velrerio.keps.bean.response.AnonymousResponseBean;
import com.velrerio.keps.bean.response.SocialRegisterResponseBean;
import com.velrerio.keps.bean.response.UploadCapsResponseBean;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.provider.ContentsProvider;
import com.velrerio.keps.services.RequestCallback;
import com.velrerio.keps.services.RestError;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import kepsserver.KepsStubServer;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedByteArray;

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
        // Clearing first means sent() returns only this test's requests.
        server.clear();
        // Points profile pictures at the stub, so commenters' photos load from it.
        // CommentListAdapter formats this link with a Facebook id.
        ApplicationConstant.FB_LINK = "http://127.0.0.1:" + server.getPort() + KepsStubServer.FB_PATH;
        // The Facebook SDK's background work binds Google's ad-id service, which the host lacks.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** Lets the main looper run the app's callbacks until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) {
        // Fails after 15 seconds rather than hanging the run.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                // The short sleep lets network threads deliver replies, which the next idle then
                // runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever the last step posted, before the caller checks results.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens home and waits until the drawer holds the eleven categories that the server's answer
     * makes it write. The first load can read the table while those rows are written, and
     * CursorLoader only watches for changes after its read, so it may keep a part of the list; the
     * screen therefore returns once, and onResume requeries the table.
     */
    protected static HomeActivity showHome() {
        // setup runs create, start and resume, so home's first category load begins here.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // An empty first load asks for the categories a second time, which rewrites them.
        long settled = System.currentTimeMillis() + 300;
        // Polls the provider directly, not the activity, since the activity's list can lag behind
        // the table.
        idleUntil(() -> System.currentTimeMillis() > settled && categoryRows() == 11);
        controller.pause().resume();
        // After the resume, the activity's own list is the one checked.
        idleUntil(() -> controller.get().categories.size() == 11);
        return controller.get();
    }

    private static int categoryRows() {
        // try-with-resources closes the cursor even if getCount throws.
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver()
                .query(ContentsProvider.getCategoryUri(), null, null, null, null)) {
            return rows.getCount();
        }
    }

    /** Uploads a 640x480 caps as the session's user through the app's own call. */
    protected static void upload(String title, int category) {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The 640x480 size matches the width and height sent in the json part.
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        MultipartTypedOutput multipart = new MultipartTypedOutput();
        multipart.addPart("json", new UploadCapsRequestBean(CapsApplication.userId, CapsApplication.token,
                "jpeg", title, 640, 480, category, "").builtTypedOutput());
        multipart.addPart("file", new TypedByteArray("image/jpeg", jpeg.toByteArray()));
        // A one-element array, because the lambda and the callback may only capture effectively
        // final locals.
        final UploadCapsResponseBean[] done = new UploadCapsResponseBean[1];
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().uploadCaps(multipart, answer(done));
        idleUntil(() -> done[0] != null);
    }

    /** What the app sent to a path of the server, newest last. */
    protected static List<JsonObject> sent(String path) {
        return server.received(path);
    }

    /**
     * Registers a new user on the server through the app's own calls and makes it the session, as
     * SplashActivity does; with a Facebook id, also as the login fragment does.
     */
    protected static void newSession(String name, Long fbId) {
        final AnonymousResponseBean[] anonymous = new AnonymousResponseBean[1];
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().registerAnonymous(
                new AnonymousRequestBean(null, "", "ANDROID", "15", "test", "1.0.0").builtTypedInput(),
                answer(anonymous));
        idleUntil(() -> anonymous[0] != null);
        // Stored before the social call, which sends this id and token.
        CapsApplication.sharedPrefHelper.saveUserIdAndToken(anonymous[0].getId(), anonymous[0].getToken());
        CapsApplication.userId = anonymous[0].getId();
        CapsApplication.token = anonymous[0].getToken();
        // Without a Facebook id, the user stays anonymous.
        if (fbId != null) {
            final SocialRegisterResponseBean[] social = new SocialRegisterResponseBean[1];
            CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().registerSocial(
                    new SocialRegisterRequestBean(CapsApplication.userId, CapsApplication.token, fbId, name, "", "")
                            .builtTypedInput(), answer(social));
            idleUntil(() -> social[0] != null);
            // The social reply replaces the anonymous session.
            CapsApplication.sharedPrefHelper.saveUserIdAndToken(social[0].getId(), social[0].getToken());
            CapsApplication.userId = social[0].getId();
            CapsApplication.token = social[0].getToken();
            CapsApplication.sharedPrefHelper.saveFBInfo(fbId, name, "");
            CapsApplication.fbId = fbId;
        }
        // Written even without a Facebook id, so a login flag left by an earlier test is always
        // reset.
        CapsApplication.sharedPrefHelper.saveFBLogin(fbId != null);
        CapsApplication.isFBLogin = fbId != null;
    }

    /**
     * The array is the slot that a waiting idleUntil polls. failure throws with the error code
     * instead of filling it.
     */
    protected static <T> RequestCallback<T> answer(final T[] into) {
        return new RequestCallback<T>() {
            @Override
            public void success(T response) {
                into[0] = response;
            }

            @Override
            public void failure(RestError restError) {
                throw new AssertionError("call failed: " + restError.getErrorCode());
            }
        };
    }
}
