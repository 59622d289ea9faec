/*
 * A Robolectric shadow that makes MediaStore.Images.Media.getBitmap decode the bytes the
 * ContentResolver streams for the Uri.
 */
package com.velrerio.keps;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's MediaStore answers every picture as 100x100; this decodes the picture itself, as
 * Android does. Registered for all tests in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // try-with-resources closes the stream even if decoding throws. If the data is not an
        // image, decodeStream gives null instead of throwing.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
