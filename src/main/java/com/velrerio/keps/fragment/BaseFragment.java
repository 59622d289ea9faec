/*
 * Subclasses return a layout id, and no other setup is shared.
 */
package com.velrerio.keps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the layout its subclass names.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutResource();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResource(), container, false);
    }
}
