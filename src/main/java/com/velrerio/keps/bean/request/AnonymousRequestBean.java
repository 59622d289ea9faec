/*
 * Request payload that adds device and app details (operating system, its version, phone type and
 * app version) to the user id and token kept by the base bean.
 */
package com.velrerio.keps.bean.request;

public class AnonymousRequestBean extends BaseRequestBean {
	
	private String mobileOs;
	private String osVersion;
	private String phoneType; 
	private String appVersion;
	

	public AnonymousRequestBean(Long userId, String token,
			String mobileOs, String mobileOsVersion,
			String phoneType, String appVersion) {
		super(userId, token);
		this.mobileOs = mobileOs;
		// The mobileOsVersion argument is stored in osVersion, and the getter and setter below use
		// the mobileOsVersion name for that same field.
		this.osVersion = mobileOsVersion;
		this.phoneType = phoneType;
		this.appVersion = appVersion;
	}

	public String getMobileOs() {
		return mobileOs;
	}

	public void setMobileOs(String mobileOs) {
		this.mobileOs = mobileOs;
	}
	
	public String getMobileOsVersion() {
		return osVersion;
	}

	public void setMobileOsVersion(String mobileOsVersion) {
		this.osVersion = mobileOsVersion;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Puts the base bean's own string inside the braces, followed by the four device fields in
	 * quotes.
	 */
	@Override
	public String toString() {
		return "AnonymousRequestBean{ "
                + super.toString() +
				", mobileOs='" + mobileOs + '\'' +
				", osVersion='" + osVersion + '\'' +
				", phoneType='" + phoneType + '\'' +
				", appVersion='" + appVersion + '\'' +
				'}';
	}
}
