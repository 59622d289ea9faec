/*
 * Request payload for registering through a Facebook account, carrying its numeric id, name,
 * gender and an apnToken.
 */
package com.velrerio.keps.bean.request;

public class SocialRegisterRequestBean extends BaseRequestBean {

	private Long facebook;
	private String fbName;
	private String fbGender;
	private String apnToken;

	public SocialRegisterRequestBean(Long userId, String token, Long facebook, String fbName, String fbGender, String apnToken) {
		super(userId, token);
		this.facebook = facebook;
		this.fbName = fbName;
		this.fbGender = fbGender;
		this.apnToken = apnToken;
	}

	/**
	 * Leaves the four fields here null so they can be filled later through the setters.
	 */
	public SocialRegisterRequestBean() {
		super();
	}

	public Long getFacebook() {
		return facebook;
	}

	public void setFacebook(Long facebook) {
		this.facebook = facebook;
	}

	public String getFbName() {
		return fbName;
	}

	public void setFbName(String fbName) {
		this.fbName = fbName;
	}

	public String getFbGender() {
		return fbGender;
	}

	public void setFbGender(String fbGender) {
		this.fbGender = fbGender;
	}

	public String getApnToken() {
		return apnToken;
	}

	public void setApnToken(String apnToken) {
		this.apnToken = apnToken;
	}

	/**
	 * Omits the base bean's user id and token.
	 */
	@Override
	public String toString() {
		return "SocialRegisterRequestBean{" +
				"facebook=" + facebook +
				", fbName='" + fbName + '\'' +
				", fbGender='" + fbGender + '\'' +
				", apnToken='" + apnToken + '\'' +
				'}';
	}
}
