/*
 * Request payload carrying only the user id and token handled by the base bean.
 */
package com.velrerio.keps.bean.request;

public class CategoryRequestBean extends BaseRequestBean {

	public CategoryRequestBean(Long userId, String token) {
		super(userId, token);
	}
	
}
