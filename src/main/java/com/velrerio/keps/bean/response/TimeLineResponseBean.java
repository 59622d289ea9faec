/*
 * Wraps the list of Caps for a timeline response. toString prints the list, which shows as null
 * until setCaps is called.
 */
package com.velrerio.keps.bean.response;

import com.velrerio.keps.model.Caps;

import java.util.ArrayList;

/**
 * Represents timeline items list.
 */
public class TimeLineResponseBean extends BaseResponseBean {

  private ArrayList<Caps> caps;

  public ArrayList<Caps> getCaps() {
    return caps;
  }

  public void setCaps(ArrayList<Caps> caps) {
    this.caps = caps;
  }

  @Override public String toString() {
    return "TimeLineResponseBean{" +
        "caps=" + caps +
        '}';
  }
}
