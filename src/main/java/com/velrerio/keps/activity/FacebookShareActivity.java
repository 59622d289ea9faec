/*
 * Works in two modes, chosen by the starting intent's extras. With a "path" extra it decodes that
 * file, shows it and opens Facebook's photo share dialog at once. Without one, it loads the caps
 * picture by id. Once the picture has loaded, it writes it to a file and hands that file's path
 * and the title to the share alert. Any click, including the toolbar's back arrow, closes the
 * screen.
 */
package com.velrerio.keps.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velrerio.keps.AlertDialogWrapper;
import com.velrerio.keps.R;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.provider.DisplayOptions;
import com.velrerio.keps.utils.FileUtil;

/**
 * Sharing. Opened for a caps (caps_id, caps_title), it saves the caps picture to a file and offers
 * the share choices; opened with a picture's path, it shares that picture through Facebook's share
 * dialog.
 */
public class FacebookShareActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, before the two modes split, so the SDK is ready before
        // ShareDialog.show is reached in the path mode.
        FacebookSdk.sdkInitialize(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView toolbarToggle = (ImageView) findViewById(R.id.toolbar_toggle);
        toolbarToggle.setImageResource(R.drawable.ic_arrow_back_white_18dp);
        toolbarToggle.setOnClickListener(this);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.share));
        ImageView imageViewCaps = (ImageView) findViewById(R.id.imageview_caps);

        Bundle bundle = getIntent().getExtras();
        String path = bundle.getString("path");
        // A present path takes priority, and caps_id and caps_title are then not read.
        if (path != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            imageViewCaps.setImageBitmap(bitmap);
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            ShareDialog.show(this, new SharePhotoContent.Builder().addPhoto(photo).build());
        } else {
            // Final so that the loading listener below can still read them after onCreate has
            // returned.
            final int capsId = bundle.getInt("caps_id");
            final String title = bundle.getString("caps_title");
            ImageLoader.getInstance().displayImage(ApplicationConstant.getCapsLink(capsId), imageViewCaps,
                    DisplayOptions.capsOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Runs only when the download completes. On a failed or cancelled
                            // load, no file is saved and no share alert appears.
                            String savedPath = FileUtil.saveBitmapToFile(FacebookShareActivity.this, loadedImage, capsId);
                            AlertDialogWrapper.createAlertForShare(FacebookShareActivity.this, savedPath, title);
                        }
                    });
        }
    }

    @NonNull
    @Override
    public int getLayoutResource() {
        return R.layout.layout_facebook_share;
    }

    @Override
    public Toolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar toggle registers this listener, so every click here means back.
        finish();
    }
}
