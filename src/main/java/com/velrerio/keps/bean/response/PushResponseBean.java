/*
 * Holds the fields of a push message: an int loc_key, two string arguments and the pid and cid
 * ids. The constructor sets them all and plain accessors expose them. Unlike the other response
 * beans it does not extend BaseResponseBean.
 */
package com.velrerio.keps.bean.response;

/**
 * Represents push body.
 */
public class PushResponseBean {

  private int loc_key;
  private String loc_args0;
  private String loc_args1;
  private int pid;
  private int cid;

  /**
   * Arguments follow field order, and pid and cid are both int, so passing them in swapped order
   * still compiles.
   */
  public PushResponseBean(int loc_key, String loc_args0, String loc_args1, int pid, int cid) {
    this.loc_key = loc_key;
    this.loc_args0 = loc_args0;
    this.loc_args1 = loc_args1;
    this.pid = pid;
    this.cid = cid;
  }

  public int getLoc_key() {
    return loc_key;
  }

  public void setLoc_key(int loc_key) {
    this.loc_key = loc_key;
  }

  public String getLoc_args0() {
    return loc_args0;
  }

  public void setLoc_args0(String loc_args0) {
    this.loc_args0 = loc_args0;
  }

  public String getLoc_args1() {
    return loc_args1;
  }

  public void setLoc_args1(String loc_args1) {
    this.loc_args1 = loc_args1;
  }

  public int getPid() {
    return pid;
  }

  public void setPid(int pid) {
    this.pid = pid;
  }

  public int getCid() {
    return cid;
  }

  public void setCid(int cid) {
    this.cid = cid;
  }
}
