/*
 * Request payload naming the caps item whose comments are fetched, alongside the base bean's user
 * id and token.
 */
package com.velrerio.keps.bean.request;

public class CommentListRequestBean extends BaseRequestBean {
	
	private int capsId;

	public CommentListRequestBean(Long userId, String token, int capsId) {
		super(userId, token);
		this.capsId = capsId;
	}

	public int getCapsId() {
		return capsId;
	}

	public void setCapsId(int capsId) {
		this.capsId = capsId;
	}

	/**
	 * Prints only capsId, not the base bean's fields.
	 */
	@Override
	public String toString() {
		return "CommentListRequestBean{" +
				"capsId=" + capsId +
				'}';
	}
}
