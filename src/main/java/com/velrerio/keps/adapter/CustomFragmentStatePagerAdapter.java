/*
 * Adds nothing to FragmentStatePagerAdapter. Subclasses supply the pages and their count, and the
 * fragment manager passed in here holds the fragments.
 */
package com.velrerio.keps.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager adapter whose pages are fragments that keep their state while off screen.
 */
public abstract class CustomFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public CustomFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
