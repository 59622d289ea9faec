/*
 * Carries a person's profile summary in a response: a name, fid, counts of likes, caps and
 * comments, a create value and the person's list of Caps. The constructor sets all seven fields at
 * once, and the getters and setters read and replace them one by one.
 */
package com.velrerio.keps.bean.response;

import com.velrerio.keps.model.Caps;

import java.util.List;

/**
 * Represents of person detail.
 */

public class PersonDetailResponseBean extends BaseResponseBean {

  private String name;
  private Long fid;
  private int likesCnt;
  private int capsCnt;
  private int commentsCnt;
  private Long create;
  private List<Caps> caps;

  /**
   * Because this constructor is declared, the class has no no-argument constructor, so every
   * instance must be built with all seven values.
   */
  public PersonDetailResponseBean(String name, Long fid, int likesCnt, int capsCnt,
      int commentsCnt, Long create, List<Caps> caps) {
    this.name = name;
    this.fid = fid;
    this.likesCnt = likesCnt;
    this.capsCnt = capsCnt;
    this.commentsCnt = commentsCnt;
    this.create = create;
    // The list is kept by reference, not copied, so later changes the caller makes to it show
    // through getCaps.
    this.caps = caps;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Long getFid() {
    return fid;
  }

  public void setFid(Long fid) {
    this.fid = fid;
  }

  public int getLikesCnt() {
    return likesCnt;
  }

  public void setLikesCnt(int likesCnt) {
    this.likesCnt = likesCnt;
  }

  public int getCapsCnt() {
    return capsCnt;
  }

  public void setCapsCnt(int capsCnt) {
    this.capsCnt = capsCnt;
  }

  public int getCommentsCnt() {
    return commentsCnt;
  }

  public void setCommentsCnt(int commentsCnt) {
    this.commentsCnt = commentsCnt;
  }

  public Long getCreate() {
    return create;
  }

  public void setCreate(Long create) {
    this.create = create;
  }

  public List<Caps> getCaps() {
    return caps;
  }

  public void setCaps(List<Caps> caps) {
    this.caps = caps;
  }
}
