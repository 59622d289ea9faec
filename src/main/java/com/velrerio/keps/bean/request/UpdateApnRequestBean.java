/*
 * Request payload pairing an apnToken with a device id, with or without an explicit user id and
 * token.
 */
package com.velrerio.keps.bean.request;

public class UpdateApnRequestBean extends BaseRequestBean {

	private String apnToken;
	private String deviceId;

	/**
	 * Relies on the base class's no-argument constructor for user id and token.
	 */
	public UpdateApnRequestBean(String apnToken, String deviceId) {
		this.apnToken = apnToken;
		this.deviceId = deviceId;
	}

	public UpdateApnRequestBean(Long userId, String token, String apnToken, String deviceId) {
		super(userId, token);
		this.apnToken = apnToken;
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getApnToken() {
		return apnToken;
	}

	public void setApnToken(String apnToken) {
		this.apnToken = apnToken;
	}
}
