/*
 * Plain holder for one account's credentials and profile values: service token, auth account, user
 * id, device type and id, login name, service country code, session site id and open id. Every
 * field starts null and has a plain getter and setter with no checks. UserSession.refreshAccount
 * reads all of them through the getters and copies them into the session singleton.
 */
package com.huawei.appgallery.foundation.account.bean;

/**
 * Account information.
 *
 */
public class AccountInfo {
	/**
	 * service token
	 */
	private String serviceToken = null;

	/**
	 * auth account
	 */
	private String authAccount = null;

	/**
	 * user account id
	 */
	private String userId = null;
	
	/**
	 * device type
	 */
	private String deviceType = null;

	/**
	 * login username
	 */
	private String loginUserName = null;
	/**country that a user is from.
	 */
	private String serviceCountryCode = null;

	/**
	 * session site id
	 */
	private String sessionSiteId = null;

	/**
	 * open id
	 */
	private String openId = null;

	/**
	 * the device id
	 */
	private String deviceId;

	public String getAuthAccount() {
		return authAccount;
	}

	/**
	 * Unlike the other fields, deviceId has no explicit initializer, but as an object field it
	 * still starts as null.
	 */
	public String getDeviceId() {
		return deviceId;
	}


	public String getDeviceType() {
		return deviceType;
	}
	public String getLoginUserName() {
		return loginUserName;
	}
	public String getOpenId() {
		return openId;
	}

	/**
	 * In UserSession.refreshAccount, this value replaces the session's home country only when it
	 * is non-empty and the stored country is empty or older than six hours. A null or empty code
	 * leaves the stored country as it is.
	 */
	public String getServiceCountryCode() {
		return serviceCountryCode;
	}

	public String getServiceToken() {
		return serviceToken;
	}

	public String getSessionSiteId() {
		return sessionSiteId;
	}

	public String getUserId() {
		return userId;
	}

	public void setAuthAccount(String authAccount) {
		this.authAccount = authAccount;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setServiceCountryCode(String serviceCountryCode) {
		this.serviceCountryCode = serviceCountryCode;
	}

	public void setServiceToken(String serviceToken) {
		this.serviceToken = serviceToken;
	}

	public void setSessionSiteId(String sessionSiteId) {
		this.sessionSiteId = sessionSiteId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
