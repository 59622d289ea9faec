/*
 * A state-saving pager adapter with a fixed three pages titled from the R.array.tabs strings. It
 * creates NewFragment, TrendFragment and AllFragment through their newInstance factories.
 */
package com.velrerio.keps.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrerio.keps.R;
import com.velrerio.keps.fragment.AllFragment;
import com.velrerio.keps.fragment.BaseTimeLineFragment;
import com.velrerio.keps.fragment.NewFragment;
import com.velrerio.keps.fragment.TrendFragment;

public class ViewPagerStateAdapter extends FragmentStatePagerAdapter {
  private Context context;
  private String[] titleArray;

  public ViewPagerStateAdapter(FragmentManager fm, Context context) {
    super(fm);
    this.context = context;
    // The tabs array must hold at least three entries, or getPageTitle throws for the later
    // positions.
    titleArray = context.getResources().getStringArray(R.array.tabs);
  }

  /**
   * Positions outside 0 to 2 fall through the switch and return null.
   */
  @Override public Fragment getItem(int position) {
    BaseTimeLineFragment f = null;
    switch (position) {
      case 0:
        f = NewFragment.newInstance();
        break;
      case 1:
        f = TrendFragment.newInstance();
        break;
      case 2:
        f = AllFragment.newInstance();
        break;
    }
    return f;
  }

  @Override public int getCount() {
    // The count is fixed at 3 regardless of how many titles the array holds.
    return 3;
  }

  @Override public CharSequence getPageTitle(int position) {
    return titleArray[position];
  }
}
