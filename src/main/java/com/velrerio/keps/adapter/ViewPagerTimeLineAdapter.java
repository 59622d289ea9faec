/*
 * A pager adapter over a caller-filled list of BaseFragments, with page titles taken by position
 * from R.array.tabs. Callers add fragments with addItem or through the public list, and record the
 * visible page with setActPage so getActFragment can return that page's fragment.
 */
package com.velrerio.keps.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.velrerio.keps.R;
import com.velrerio.keps.fragment.BaseFragment;

import java.util.LinkedList;
import java.util.List;

public class ViewPagerTimeLineAdapter extends CustomFragmentStatePagerAdapter {

  private int[] titleArray =
      { R.drawable.ic_whatshot_black_48dp, R.drawable.ic_trending_up_black_48dp, R.drawable.marka };
  private String[] titleArrayString;
  /**
   * This list is public, so callers may also change it directly; the page count always follows its
   * size.
   */
  public List<BaseFragment> fragments = new LinkedList<>();
  /**
   * Defaults to 0 until setActPage is called.
   */
  private int actPage;

  public ViewPagerTimeLineAdapter(Context context, FragmentManager fm) {
    super(fm);
    titleArrayString = context.getResources()
        .getStringArray(R.array.tabs);
  }

  public void setActPage(int actPage) {
    this.actPage = actPage;
  }

  /**
   * Returning POSITION_NONE for every object tells the pager that no page keeps its place, so
   * every page is rebuilt after a data change.
   */
  @Override public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  /**
   * Inserting does not notify the pager; the caller must do that afterwards.
   */
  public void addItem(int location, BaseFragment fragment) {
    fragments.add(location, fragment);
  }

  public BaseFragment getActFragment() {
    // Returns null when actPage is at or past the number of fragments.
    return getItem(getActPage());
  }

  public int getActPage() {
    return actPage;
  }

  @Override public BaseFragment getItem(int position) {
    // Positions at or beyond the count return null, while a negative position throws from
    // LinkedList.get.
    return (position < getCount()) ? fragments.get(position) : null;
  }

  @Override public int getCount() {
    return fragments.size();
  }

  @Override public CharSequence getPageTitle(int position) {
    // The tabs array must have at least as many entries as there are fragments.
    return titleArrayString[position];
  }
}
