/*
 * Walks through the app's first launch under Robolectric, on a fixed 360x640dp xhdpi screen.
 * SplashActivity runs until it finishes. The screen it starts is built from the recorded intent
 * and captured once the Later link shows. Clicking that link leads to HomeActivity, built the same
 * way, which gets a second of real time before its own capture.
 */
package com.velrerio.keps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velrerio.keps.activity.HomeActivity;
import com.velrerio.keps.activity.LoginActivity1;
import com.velrerio.keps.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a first run (README: "Start the app"): SplashActivity through CapsApplication,
 * on to the screen it lands on and from there to Home, leaving screenshots in target/screens.
 * Not part of the test run.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric records started activities without launching them, so each next screen is
        // built from getNextStartedActivity.
        LoginActivity1 login = Robolectric.buildActivity(LoginActivity1.class, next).setup().get();
        idleUntil(() -> login.findViewById(R.id.textview_later_register).getVisibility() == View.VISIBLE);
        screenshot(login, "login");

        login.findViewById(R.id.textview_later_register).performClick();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // One second of real time lets Home's pending work run before it is drawn.
        long settled = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > settled);
        screenshot(home, "home");
    }

    /**
     * Draws the decor view into an ARGB_8888 bitmap at its laid-out size and writes it as a PNG
     * under target/screens, creating the folder if needed. createBitmap throws if the view has not
     * been laid out and has zero width or height. PNG ignores the quality value of 100.
     */
    private static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " on screen: " + file.getAbsolutePath());
    }
}
