/*
 * Timeline tab for position 0, backed by HomeActivity's capsNewArrayList; it is the only position
 * for which the base class attaches the scroll listener that loads more items. newInstance returns
 * one cached instance.
 */
package com.velrerio.keps.fragment;

public class NewFragment extends BaseTimeLineFragment {

    private static NewFragment fragment;

    public static NewFragment newInstance() {
        if (fragment == null) {
            fragment = new NewFragment();
        }
        return fragment;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void getTimeLineResult() {
        super.getTimeLineResult();
    }

    @Override
    public void setSelection() {
        super.setSelection();
    }

    @Override
    public void likeCaps(int position) {
        super.likeCaps(position);
    }
}
