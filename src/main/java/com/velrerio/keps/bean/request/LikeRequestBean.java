package com.velrerio.keps.bean.request;

/**
 * isLiked is an int, not a boolean.
 */
public class LikeRequestBean extends BaseRequestBean {
	
	private int capsId;
	private int isLiked;

	public LikeRequestBean(int capsId, int isLiked) {
		this.capsId = capsId;
		this.isLiked = isLiked;
	}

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

	/**
	 * Accessors keep the spelling IsLiekd while the field is isLiked.
	 */
	public int getIsLiekd() {
		return this.isLiked;
	}
	
	public void setIsLiekd(int isLiekd) {
		this.isLiked = isLiekd;
	}
	
}
