/*
 * Shared static options, so every screen caches pictures the same way, in memory and on disk.
 */
package com.velrerio.keps.provider;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velrerio.keps.R;

/**
 * Image loader options for caps pictures and for owners' profile pictures.
 */
public class DisplayOptions {

    public static final DisplayImageOptions capsOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Owner photos show the account icon while loading and when loading fails, while caps pictures
     * have no placeholder.
     */
    public static final DisplayImageOptions capsOwnerOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.ic_account_circle_black_48dp)
            .showImageOnFail(R.drawable.ic_account_circle_black_48dp)
            .build();
}
