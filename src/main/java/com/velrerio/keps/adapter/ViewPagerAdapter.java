/*
 * Supplies three icon tabs to a PagerSlidingTabStrip. Positions 0, 1 and 2 map to new NewFragment,
 * TrendFragment and AllFragment instances, and the page count comes from the icon array's length.
 */
package com.velrerio.keps.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.astuetz.PagerSlidingTabStrip;
import com.velrerio.keps.R;
import com.velrerio.keps.fragment.AllFragment;
import com.velrerio.keps.fragment.BaseTimeLineFragment;
import com.velrerio.keps.fragment.NewFragment;
import com.velrerio.keps.fragment.TrendFragment;

public class ViewPagerAdapter extends FragmentPagerAdapter
    implements PagerSlidingTabStrip.IconTabProvider {
  /**
   * The icon order must match the getItem switch, and the array's length sets the page count.
   */
  private int[] titleArray = { R.drawable.ic_whatshot_black_48dp, R.drawable.ic_trending_up_black_48dp, R.drawable.marka };


  public ViewPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  /**
   * Builds a fresh fragment for positions 0 to 2 and returns null for any other position.
   */
  @Override public Fragment getItem(int position) {
    BaseTimeLineFragment f = null;
    switch (position) {
      case 0:
        f = new NewFragment();
        break;
      case 1:
        f = new TrendFragment();
        break;
      case 2:
        f = new AllFragment();
        break;
    }
    return f;
  }

  @Override public int getCount() {
    return titleArray.length;
  }

  @Override public int getPageIconResId(int i) {
    return titleArray[i];
  }


}
