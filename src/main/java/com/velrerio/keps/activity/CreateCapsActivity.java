/*
 * Crops a picture passed in by URI, optionally adds a typed caption, and hands the result to the
 * next-step dialog. onCreate reads the "image_uri" extra and calls beginCrop, which checks the
 * picture's size and starts the Crop screen. onActivityResult then calls handleCrop, which decodes
 * the cropped file, applies its EXIF rotation and stores it in bitmapCropped. Each text change
 * calls processingBitmap, which builds a composite in bitmapReady: the crop with a logo in its
 * corner and the caption rendered as a strip below it. The ready-caps image puts the plain crop in
 * bitmapReady instead, and the toolbar's next-step action sends whatever bitmapReady holds.
 */
package com.velrerio.keps.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.velrerio.keps.R;
import com.velrerio.keps.dialog.CapsCreateDialog;
import com.velrerio.keps.dialog.LoadinDialog;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;

import me.grantland.widget.AutofitTextView;

public class CreateCapsActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, Toolbar.OnMenuItemClickListener {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView toolbarToggle;

    private AutofitTextView textViewCaps;
    private EditText editTextCaps;
    private ImageView imageViewCaps;
    private ImageView imageViewReadyCaps;

    //dialog
    private LoadinDialog dialog;

    /**
     * URI of the picture given in the intent extras.
     */
    private Uri selectedImageUri;
    /**
     * Cache file the cropper writes to; handleCrop decodes it and reads its EXIF data.
     */
    private Uri outputUri;
    /**
     * Rotated crop result; the base for every composite and for the ready-caps path.
     */
    private Bitmap bitmapCropped;
    /**
     * What the next-step action sends: either a captioned composite or the plain crop; null until
     * one of those has been built.
     */
    private Bitmap bitmapReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get toolbar and set them
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Keps Olustur");

        toolbarToggle = (ImageView) findViewById(R.id.toolbar_toggle);
        toolbarToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_arrow_back_white_18dp));
        toolbarToggle.setOnClickListener(this);

        textViewCaps = (AutofitTextView) findViewById(R.id.textview_caps_text);
        editTextCaps = (EditText) findViewById(R.id.edittext_caps);
        editTextCaps.addTextChangedListener(this);

        imageViewCaps = (ImageView) findViewById(R.id.imageview_caps);
        imageViewReadyCaps = (ImageView) findViewById(R.id.imageview_ready_caps);
        imageViewReadyCaps.setOnClickListener(this);

        getToolbar().inflateMenu(R.menu.menu_create_caps);
        getToolbar().setOnMenuItemClickListener(this);

        // Without extras there is no picture to crop, so the screen closes.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedImageUri = Uri.parse(bundle.getString("image_uri"));
            if (TextUtils.isEmpty(selectedImageUri.toString())) {
                finish();
            }

            beginCrop(selectedImageUri);
        } else {
            finish();
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.layout_create_caps;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, for either the pick or the crop request, closes the
        // screen, so cancelling the cropper leaves this activity.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case Crop.REQUEST_PICK:
                    beginCrop(data.getData());
                    break;
                case Crop.REQUEST_CROP:
                    handleCrop(resultCode);
                    break;
            }
        } else {
            finish();
        }
    }

    private void beginCrop(Uri source) {
        // Always the same cache file name, so each crop overwrites the previous one.
        outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        getContentResolver().notifyChange(source, null);

        ContentResolver cr = getContentResolver();
        Bitmap bitmap;
        try {
            // The whole source is decoded only to check its size. A 400x900 picture fails because
            // its width is below 480, so no crop starts and a message is shown instead.
            bitmap = MediaStore.Images.Media.getBitmap(cr, source);
            if (bitmap.getWidth() >= 480 && bitmap.getHeight() >= 480) {
                Crop crop = new Crop(source);
                crop.output(outputUri);
                crop.widthMinSize(480).withMaxSize(640, 760).start(this);
            } else {
                AppMsg.makeText(CreateCapsActivity.this,
                        "Bu kadar kucuk resim secilemez", AppMsg.STYLE_CONFIRM).show();
            }

        } catch (IOException e) {
            // A decode failure is only printed; no crop starts and the screen stays open with no
            // picture.
            e.printStackTrace();
        }
    }

    private void handleCrop(int resultCode) {
        if (resultCode == RESULT_OK && outputUri != null) {
            Bitmap bitmap;

            getContentResolver().notifyChange(outputUri, null);
            ContentResolver cr = getContentResolver();

            try {
                bitmap = MediaStore.Images.Media.getBitmap(cr, outputUri);

                // Reading EXIF by path works because outputUri was built with Uri.fromFile.
                ExifInterface exif = new ExifInterface(outputUri.getPath());
                // A missing tag defaults to 1, which matches no case below, so the angle stays 0.
                int orientation = exif.getAttributeInt
                        (ExifInterface.TAG_ORIENTATION, 1);
                int angle = 0;

                // Only the three pure rotations are handled; flipped or transposed orientations
                // also leave the angle at 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        angle = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        angle = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        angle = 270;
                        break;
                }

                Matrix mat = new Matrix();
                mat.postRotate(angle);
                // Rotates through the matrix. At 90 degrees a 480x640 crop becomes 640x480.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, false);

                if (bitmap != null) {
                    imageViewCaps.setImageBitmap(bitmap);
                }

                bitmapCropped = bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            AppMsg.makeText(CreateCapsActivity.this,
                    "Sorun Olustu", AppMsg.STYLE_ALERT).show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_toggle:
                finish();
                break;
            case R.id.imageview_ready_caps:
                // The ready-caps path sends the plain crop with no caption. If no crop exists yet,
                // bitmapReady becomes null and next step shows the prompt.
                textViewCaps.setVisibility(View.GONE);
                editTextCaps.setVisibility(View.GONE);
                bitmapReady = bitmapCropped;
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke rebuilds the full composite.
        processingBitmap();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void processingBitmap(){
        String capsText = editTextCaps.getText().toString().trim();
        // Empty or blank text, or no cropped picture yet, leaves bitmapReady as it was, so an
        // earlier composite stays in place.
        if (!TextUtils.isEmpty(capsText) && bitmapCropped != null) {
            // Same object as bitmapCropped, not a copy; drawing goes onto bitmapAll, so the crop
            // itself stays unchanged.
            Bitmap bitmapCaps = bitmapCropped;

            textViewCaps.setText(capsText);
            // The caption is captured as the text view's rendered snapshot. If no snapshot comes
            // back, bitmapReady is left as it was.
            textViewCaps.buildDrawingCache(true);
            Bitmap bitmapText = textViewCaps.getDrawingCache(true);

            if (bitmapText != null) {
                // Computed in int before the float conversion. For a 600-wide crop and a 300x50
                // text snapshot: 600*50/300 = 100, so the strip is scaled to 600x100.
                float ratioTxt = bitmapCaps.getWidth() * bitmapText.getHeight() / bitmapText.getWidth();
                bitmapText = Bitmap.createScaledBitmap(bitmapText, bitmapCaps.getWidth(), (int) ratioTxt, true);

                // Tall enough for the crop plus the strip, for example 600x700 plus 100 gives
                // 600x800.
                Bitmap bitmapAll = Bitmap.createBitmap(bitmapCaps.getWidth(), bitmapCaps.getHeight() + bitmapText.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapAll);
                canvas.drawBitmap(bitmapCaps, 0f, 0f, new Paint());

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marka_2);
                // The logo is one fifth of the crop width and keeps its aspect ratio, in integer
                // steps: 600/5 = 120, then 120*100/200 = 60 for a 200x100 logo.
                float ratioMarka = bitmapCaps.getWidth() / 5 * bitmap.getHeight() / bitmap.getWidth();
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmapCaps.getWidth() / 5, (int) ratioMarka, true);
                // Drawn 10 pixels in from the top-left, over the picture.
                canvas.drawBitmap(bitmap, 10f, 10f, new Paint());

                // The strip starts right where the crop ends, at y equal to the crop height.
                canvas.drawBitmap(bitmapText, 0f, bitmapCaps.getHeight(), new Paint());
                bitmapReady = bitmapAll;
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // true only for the handled next-step item; other items are left to other handlers.
        boolean result = false;
        switch (menuItem.getItemId()) {
            case R.id.action_next_step:
                if (bitmapReady != null) {
                    //next step
                    CapsCreateDialog dialog = CapsCreateDialog.newInstance(bitmapReady, editTextCaps.getText().toString().trim());
                    dialog.show(getSupportFragmentManager(), "caps_create_dialog");
                } else {
                    AppMsg.makeText(CreateCapsActivity.this,
                            "Once birseyler yazmalisiniz veya hazir keps kullanabilirsiniz",
                            AppMsg.STYLE_INFO).show();
                }
                result = true;
                break;
        }
        return result;
    }
}
