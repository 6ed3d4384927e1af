/*
 * Request body that UserSession.obtainAuthorization fills from a logged-in session and turns into
 * a string with toJson. The account name, service token and device id carry the PRIVACY
 * field-security annotation; device type does not.
 */
package com.huawei.appgallery.foundation.account.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;

/**
 * Account information request body
 * 
 */
public class AccountReqBodyBean extends JsonBean {

	/**
	 * account name
	 */
	@FieldSecurity(security = SecurityLevel.PRIVACY)
	private String accountName_;

	/**
	 * device type
	 */
	private String deviceType_;

	/**
	 * service token
	 */
	@FieldSecurity(security = SecurityLevel.PRIVACY)
	private String serviceToken_;

	/**
	 * device id
	 */
	@FieldSecurity(security = SecurityLevel.PRIVACY)
	private String deviceId_ ;

	public String getAccountName_() {
		return accountName_;
	}

	public String getDeviceId_() {
		return deviceId_;
	}

	public String getDeviceType_() {
		return deviceType_;
	}

	public String getServiceToken_() {
		return serviceToken_;
	}

	/**
	 * The session fills this from its auth account, not from its user name.
	 */
	public void setAccountName_(String accountName_) {
		this.accountName_ = accountName_;
	}

	public void setDeviceId_(String deviceId_) {
		this.deviceId_ = deviceId_;
	}

	public void setDeviceType_(String deviceType_) {
		this.deviceType_ = deviceType_;
	}

	/**
	 * The session's service token is copied here unchanged, including null if the session holds
	 * none.
	 */
	public void setServiceToken_(String serviceToken_) {
		this.serviceToken_ = serviceToken_;
	}
}
