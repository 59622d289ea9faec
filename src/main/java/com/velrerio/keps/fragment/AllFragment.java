/*
 * Timeline tab for position 2, whose adapter is built on HomeActivity's capsAllArrayList.
 * newInstance hands back one shared instance, and each override only calls the base class.
 */
package com.velrerio.keps.fragment;

public class AllFragment extends BaseTimeLineFragment {

	private static AllFragment fragment;

    public static AllFragment newInstance() {
        if (fragment == null) {
            fragment = new AllFragment();
        }
        return fragment;
    }

	@Override
	public int getPosition() {
		return 2;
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
