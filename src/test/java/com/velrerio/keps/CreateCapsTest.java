/*
 * Walks the caps creation flow. A generated PNG is opened in CreateCapsActivity, sent through the
 * crop library's CropImageActivity and handed back. The toolbar's next step then opens the
 * caps_create_dialog fragment, whose title field, category spinner and upload button are
 * exercised. The helpers share no state and each takes the activity it works on; crop must run
 * before nextStep, because without a picture no dialog opens. Uploads are checked through the
 * /file/upload requests recorded by sent, and lifecycle tests destroy or recreate the activity
 * through an ActivityController.
 */
package com.velrerio.keps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soundcloud.android.crop.CropImageActivity;
import com.velrerio.keps.activity.CreateCapsActivity;
import com.velrerio.keps.activity.HomeActivity;
import com.velrerio.keps.adapter.ViewPagerTimeLineAdapter;
import com.velrerio.keps.dialog.CapsCreateDialog;
import com.velrerio.keps.provider.ContentsProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Creating a caps: picking, cropping, the caption strip and the upload.
 */
public class CreateCapsTest extends AppTestBase {

    /**
     * Writes a solid blue PNG of the given size into the cache dir and returns its file Uri; the
     * size decides the path taken: 300x600 is refused and 800x900 goes to cropping.
     */
    private static Uri picture(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * The Uri is passed as the string extra image_uri, the same form HomeActivity sends when it
     * starts this screen.
     */
    private static CreateCapsActivity open(Uri picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCapsActivity.class)
                .putExtra("image_uri", picture.toString());
        return Robolectric.buildActivity(CreateCapsActivity.class, intent).setup().get();
    }

    /** Crops on the served crop screen with its initial frame and hands the result back. */
    private static void crop(CreateCapsActivity screen) {
        // Takes the crop request the screen started and builds the crop activity from that very
        // intent.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Done does nothing until the crop frame is ready.
        idleUntil(() -> cropScreen.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick()
                && cropScreen.isFinishing());
        // Hands the crop screen's result code and intent back as the system would; this is what
        // fills imageview_caps, which cropped() reads.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    private static Bitmap cropped(CreateCapsActivity screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageview_caps)).getDrawable()).getBitmap();
    }

    private static Fragment nextStep(CreateCapsActivity screen) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        screen.onMenuItemClick(toolbar.getMenu().findItem(R.id.action_next_step));
        // The dialog may only appear after queued work runs, so wait for its tag before reading
        // it.
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("caps_create_dialog") != null);
        return screen.getSupportFragmentManager().findFragmentByTag("caps_create_dialog");
    }

    /** Writes two categories as the categories service does: the spinner leaves out the first. */
    private static void categories() {
        // Each row is inserted with the current id and the id is then bumped, so TÜMÜ and SPOR get
        // consecutive ids; since the spinner leaves out the first, it shows one entry.
        ContentsProvider.Categories categories = new ContentsProvider.Categories(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"TÜMÜ", "SPOR"}) {
            categories.setCategoryName(name);
            RuntimeEnvironment.getApplication().getContentResolver().insert(ContentsProvider.getCategoryUri(), categories.toContentValues());
            categories.setCategoryId(categories.getCategoryId() + 1);
        }
    }

    @Test
    public void smallPicturesAreRefusedAndLargeOnesGoToTheCropScreen() throws IOException {
        CreateCapsActivity small = open(picture("small.png", 300, 600));
        // 300x600 is too small: no crop screen is started.
        assertNull(shadowOf(small).getNextStartedActivityForResult());
        // With no picture, a typed caption has nothing to go under.
        ((EditText) small.findViewById(R.id.edittext_caps)).setText("yazı");
        Toolbar toolbar = small.findViewById(R.id.toolbar);
        small.onMenuItemClick(toolbar.getMenu().findItem(R.id.action_next_step));
        assertNull(small.getSupportFragmentManager().findFragmentByTag("caps_create_dialog"));

        // 800x900 starts CropImageActivity for a result, with the picture's own Uri and the size
        // limits asserted below.
        ShadowActivity.IntentForResult crop = shadowOf(open(picture("large.png", 800, 900))).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(6709, crop.requestCode);
        assertTrue(crop.intent.getData().getPath().endsWith("large.png"));
        assertEquals(640, crop.intent.getIntExtra("max_x", 0));
        assertEquals(760, crop.intent.getIntExtra("max_y", 0));
    }

    @Test
    public void theCaptionStripMakesThePictureTallerByItsHeight() throws IOException {
        CreateCapsActivity screen = open(picture("large.png", 800, 900));
        crop(screen);

        ((EditText) screen.findViewById(R.id.edittext_caps)).setText("merhaba dünya");

        TextView strip = screen.findViewById(R.id.textview_caps_text);
        Bitmap cropped = cropped(screen);
        ImageView result = nextStep(screen).getView().findViewById(R.id.imageview_result);
        Bitmap caps = ((BitmapDrawable) result.getDrawable()).getBitmap();
        assertEquals(cropped.getWidth(), caps.getWidth());
        // The strip is scaled to the picture's width, so the height grows by
        // width*stripHeight/stripWidth in integer division; e.g. a 640-wide picture with a 320x40
        // strip gains 80 pixels.
        assertEquals(cropped.getHeight() + cropped.getWidth() * strip.getHeight() / strip.getWidth(), caps.getHeight());
    }

    @Test
    public void aCapsPickedFromTheTimelineIsUploadedWithItsTitleCategoryAndSize() throws IOException {
        newSession("Ali", 501L);
        HomeActivity home = showHome();
        // Pager position 2 is the All tab, which carries the gallery and camera actions.
        Fragment all = ((ViewPagerTimeLineAdapter) ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter()).getItem(2);
        all.getView().findViewById(R.id.action_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // The gallery opens a chooser; answering it with the picture's Uri makes home start
        // CreateCapsActivity, which is then built from that very intent.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture("pick.png", 800, 900)));
        Intent create = shadowOf(home).getNextStartedActivity();

        CreateCapsActivity screen = Robolectric.buildActivity(CreateCapsActivity.class, create).setup().get();
        crop(screen);
        screen.findViewById(R.id.imageview_ready_caps).performClick();
        Fragment dialog = nextStep(screen);
        Spinner spinner = dialog.getView().findViewById(R.id.spinner_category);
        // The spinner fills asynchronously; ten entries means the categories have arrived.
        idleUntil(() -> spinner.getCount() == 10);
        // Position 2 is sent as category 3, one higher, because the spinner leaves out the first
        // category.
        spinner.setSelection(2);
        ((EditText) dialog.getView().findViewById(R.id.edittext_caps_title)).setText("ilk keps");
        dialog.getView().findViewById(R.id.imageview_upload).performClick();

        // The screen finishes after the upload, so this waits until the request has gone out.
        idleUntil(screen::isFinishing);
        JsonObject upload = sent("/file/upload").get(0);
        assertEquals("ilk keps", upload.get("title").getAsString());
        assertEquals(3, upload.get("category").getAsInt());
        // Width and height sent are those of the cropped bitmap, not the 800x900 original.
        assertEquals(cropped(screen).getWidth(), upload.get("width").getAsInt());
        assertEquals(cropped(screen).getHeight(), upload.get("height").getAsInt());
    }

    @Test
    public void anEmptyTitleOrNoCategoryIsNotUploaded() throws IOException {
        newSession("Ali", 501L);
        CreateCapsActivity screen = open(picture("large.png", 800, 900));
        crop(screen);
        screen.findViewById(R.id.imageview_ready_caps).performClick();
        Fragment dialog = nextStep(screen);

        // First tap with no title and no category chosen.
        dialog.getView().findViewById(R.id.imageview_upload).performClick();
        // The categories have not been loaded: none can be chosen.
        ((EditText) dialog.getView().findViewById(R.id.edittext_caps_title)).setText("başlık");
        dialog.getView().findViewById(R.id.imageview_upload).performClick();

        idleUntil(() -> true);
        // Neither tap closed the screen or sent an upload.
        assertFalse(screen.isFinishing());
        assertTrue(sent("/file/upload").isEmpty());
    }

    @Test
    public void anUploadThatAnswersAfterTheScreenWentIsLeftAlone() throws IOException {
        newSession("Ali", 501L);
        // Only these local rows exist, so the spinner shows exactly one entry.
        categories();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCapsActivity.class)
                .putExtra("image_uri", picture("large.png", 800, 900).toString());
        ActivityController<CreateCapsActivity> controller = Robolectric.buildActivity(CreateCapsActivity.class, intent).setup();
        crop(controller.get());
        controller.get().findViewById(R.id.imageview_ready_caps).performClick();
        Fragment dialog = nextStep(controller.get());
        Spinner spinner = dialog.getView().findViewById(R.id.spinner_category);
        idleUntil(() -> spinner.getCount() == 1);
        ((EditText) dialog.getView().findViewById(R.id.edittext_caps_title)).setText("başlık");
        dialog.getView().findViewById(R.id.imageview_upload).performClick();

        // The activity is destroyed while the upload is still in flight.
        controller.pause().stop().destroy();

        // Wait until the upload is sent, then keep idling 300 ms more so its answer is handled
        // after the screen is gone; the test passes if that handling throws nothing.
        idleUntil(() -> sent("/file/upload").size() == 1);
        long settled = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > settled);
    }

    @Test
    public void afterTheProcessWasKilledTheDialogWithoutItsPictureCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCapsActivity.class)
                .putExtra("image_uri", picture("large.png", 800, 900).toString());
        ActivityController<CreateCapsActivity> controller = Robolectric.buildActivity(CreateCapsActivity.class, intent).setup();
        crop(controller.get());
        controller.get().findViewById(R.id.imageview_ready_caps).performClick();
        nextStep(controller.get());
        Bundle saved = new Bundle();
        // State is saved before destroying, as the system does, so the dialog fragment comes back
        // with the new activity.
        controller.pause().stop().saveInstanceState(saved).destroy();
        // What a killed process loses: the dialog's static picture.
        Field picture = CapsCreateDialog.class.getDeclaredField("bitmapFinal");
        picture.setAccessible(true);
        picture.set(null, null);

        // Recreated from the saved bundle: the restored dialog finds no picture and has to remove
        // itself.
        CreateCapsActivity restored = Robolectric.buildActivity(CreateCapsActivity.class, intent).setup(saved).get();

        idleUntil(() -> restored.getSupportFragmentManager().findFragmentByTag("caps_create_dialog") == null);
    }
}
