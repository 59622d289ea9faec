/*
 * Timeline tab for position 1, backed by HomeActivity's capsTrendArrayList. newInstance caches one
 * instance in a package-visible static field, and each override just delegates to the base class.
 */
package com.velrerio.keps.fragment;

public class TrendFragment extends BaseTimeLineFragment {

	static TrendFragment fragment;

    public static TrendFragment newInstance() {
        if (fragment == null) {
            fragment = new TrendFragment();
        }
        return fragment;
    }

	@Override
	public int getPosition() {
		return 1;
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
