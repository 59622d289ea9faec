/*
 * Request payload that sets the like state of a caps item.
 */
package com.velrerio.keps.bean.request;

public class LikeRequestBean extends BaseRequestBean {
	
	private int capsId;
	/**
	 * Kept as an int rather than a boolean; this class puts no limit on its values.
	 */
	private int isLiked;

	public LikeRequestBean(int capsId, int isLiked) {
		this.capsId = capsId;
		this.isLiked = isLiked;
	}

	/**
	 * Passes the user id and token to the base constructor; the two-argument form leaves them to
	 * the base no-argument constructor.
	 */
	public LikeRequestBean(Long userId, String token, int capsId, int isLiked) {
		super(userId, token);
		this.capsId = capsId;
		this.isLiked = isLiked;
	}
	
	public int getCapsId() {
		return capsId;
	}
	
	public void setCapsId(int capsId) {
		this.capsId = capsId;
	}

	public int getIsLiked() {
		return this.isLiked;
	}
	
	public void setIsLiked(int isLiked) {
		this.isLiked = isLiked;
	}
	
}
