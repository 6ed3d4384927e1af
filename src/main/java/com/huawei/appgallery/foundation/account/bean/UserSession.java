/*
 * Process-wide login session held in one static instance, returned by getInstance. It keeps the
 * user's credentials, profile, age and minor flags, home country and a status from
 * UserSessionStatus. refreshAccount fills it from an AccountInfo, marks it logged in, caches it
 * through UserSessionCacheUtil and by default sets status HWID_LOGINED. loadCache fills it from a
 * cached copy, but only while status is UN_LOGIN, and moves status to CACHE. clear returns fields
 * to defaults and status to UN_LOGIN, while reset only moves status to CACHE. Every home-country
 * change sends a local broadcast.
 */
package com.huawei.appgallery.foundation.account.bean;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.context.SdkContext;

import com.huawei.fastapp.LocalBroadcastHelper;
import app.account.cache.UserSessionCacheUtil;

/**
 * Singleton store the session/infomaiton of user.
 */
public class UserSession extends JsonBean {

	private static final String TAG = "UserSession";

	/**
	 * This is the age before any is set and the age restored by clear. It has the same value as
	 * ADULT_AGE.
	 */
	public static final int DEFAULT_AGE = 18;

	public static final int ADULT_AGE = 18;

	// 单例实例
	private static final UserSession USER_SESSION = new UserSession();

	/**
	 * A var indicating the login state.
	 */
	private boolean isLoginSuccessful_ = false;

	/**
	 * the id of the login user
	 */
	private String userId_ = null;

	/**
	 * service token
	 */
	private String serviceToken_ = null;

	/**
	 * auth account
	 */
	private String authAccount_ = null;

	/**
	 * login username
	 */
	private String userName_ = null;

	/**
	 * user head url
	 */
	private String headUrl_ = null;

	/**
	 * device type
	 */
	private String deviceType_ = null;

	/**
	 * device id
	 */
	private String deviceId_ = null;

	/**
	 * home country that a user is from.
	 */
	private String homeCountry_ = "";

	/**
	 * age of user
	 */
	private int userAge_ = DEFAULT_AGE;

	/**
	 * user birth date
	 */
	private String userBirthDate = "";

	/**
	 * is user minor
	 */
	private boolean isMinor = false;

	/**
	 * is user push open
	 */
	private boolean isPushOpen = false;

	/**
	 * session status
	 *
	 */
	public interface UserSessionStatus {
		/**
		 * not login
		 */
		int UN_LOGIN = 0;
		/**
		 * login use cache
		 */
		int CACHE = 1;
		/**
		 * try to login use cache
		 */
		int TRY_LOADING = 2;
		/**
		 * logining
		 */
		int LOGINING = 3;
		/**
		 * login succ
		 */
		int HWID_LOGINED = 4;
		/**
		 * login succ
		 */
		int WISEDIST_LOGINED = 5;
	}

	/**
	 * Starts at UN_LOGIN. loadCache copies from the cache only while status is still at this
	 * value.
	 */
	private int status_ = UserSessionStatus.UN_LOGIN;

	/**
	 * last home country of the user.
	 */
	private String lastHomeCountry = "";

	/**
	 * user nickname
	 */
	private String nickname_ = null;

	/**
	 * 记录homecountry时间
	 */
	private long homeCountryTimestamp_ = 0L;

	/**
	 * access token
	 */
	private String accessToken_ = null;

	/**
	 * session site id
	 */
	private String sessionSiteId_ = null;

	/**
	 * open id
	 */
	private String openId_ = null;

	// 获得实例
	public static UserSession getInstance() {
		return USER_SESSION;
	}

	// 清理用户信息
	public void clear() {
		HiAppLogger.error(TAG, "UserSession clear.");
		// Fields are reset one by one. Nickname, last home country, the minor and push flags and
		// the home-country timestamp are not touched.
		setLoginSuccessful(false);
		setUserId(null);
		setServiceToken(null);
		setAuthAccount(null);
		setUserName(null);
		setHeadUrl(null);
		setDeviceType(null);
		setDeviceId(null);
		setUserAge(DEFAULT_AGE);
		// Even a null country goes through setHomeCountry, so the service-zone broadcast still
		// fires.
		setHomeCountry(null);
		setAccessToken(null);
		setStatus(UserSessionStatus.UN_LOGIN);

		setUserBirthDate(null);

		setSessionSiteId(null);
		setOpenId(null);
	}

	// 获取Token
	public String getAccessToken() {
		return accessToken_;
	}

	public String getAuthAccount() {
		return authAccount_;
	}

	/**
	 * assemble the data needed by application module to authenticate with its
	 * server.
	 *
	 * @return A string of basic information, or null if not login.
	 */
	public String obtainAuthorization() {
		// Stays null when the session is not logged in or when toJson throws
		// IllegalAccessException. Otherwise it holds the serialized token, auth account, device
		// type and device id.
		String ret = null;
		AccountReqBodyBean data = new AccountReqBodyBean();
		UserSession session = UserSession.getInstance();
		if (session.isLoginSuccessful()) {
			data.setServiceToken_(session.getServiceToken());
			data.setAccountName_(session.getAuthAccount());
			data.setDeviceType_(session.getDeviceType());
			data.setDeviceId_(session.getDeviceId());
			try {
				ret = data.toJson();
			} catch (IllegalAccessException e) {
				ret = null;
				HiAppLogger.warn2(TAG,"can not obtainAuthorization IllegalAccessException");
			}
		}
		return ret;
	}
	public String getDeviceId() {
		return deviceId_;
	}

	public String getDeviceType() {
		return deviceType_;
	}

	public String getHeadUrl() {
		return headUrl_;
	}

	public String getHomeCountry() {
		return homeCountry_;
	}

	public String getLastHomeCountry() {
		return lastHomeCountry;
	}

	public String getNickname() {
		return nickname_;
	}

	public String getOpenId() {
		return openId_;
	}

	public String getServiceToken() {
		return serviceToken_;
	}

	public String getSessionSiteId() {
		return sessionSiteId_;
	}

	public int getStatus() {
		return status_;
	}

	public int getUserAge() {
		return userAge_;
	}

	public String getUserBirthDate() {
		return userBirthDate;
	}

	public String getUserId() {
		return userId_;
	}

	public String getUserName() {
		return userName_;
	}

	public boolean isLoginSuccessful() {
		return isLoginSuccessful_;
	}

	/**
	 * 当前用户是否为未成年用户
	 */
	public boolean isUserMinor() {
		// The minor flag counts only while logged in, so a logged-out session reports false even
		// after setUserMinor(true).
		return isLoginSuccessful_ && isMinor;
	}

	public boolean isUserPushOpen() {
		return isPushOpen;
	}

	// 通过Cache填充成员
	public boolean loadCache(UserSession cache) {
		// Once status is CACHE or later, the call changes nothing and returns false.
		if (status_ == UserSessionStatus.UN_LOGIN) {
			HiAppLogger.error(TAG, "loadCache");
			setLoginSuccessful(cache.isLoginSuccessful_);
			setUserId(cache.userId_);
			setServiceToken(cache.serviceToken_);
			setAuthAccount(cache.authAccount_);

			setUserName(cache.userName_);
			setHeadUrl(cache.headUrl_);
			setDeviceType(cache.deviceType_);

			setDeviceId(cache.deviceId_);

			// Goes through setHomeCountry, so loading a cache also sends the service-zone
			// broadcast.
			setHomeCountry(cache.homeCountry_);
			setStatus(UserSessionStatus.CACHE);
			setUserAge(cache.userAge_);
			setUserBirthDate(cache.userBirthDate);

			setSessionSiteId(cache.sessionSiteId_);
			setOpenId(cache.openId_);

			// The timestamp is copied directly, so the six-hour check in refreshAccount measures
			// from the time recorded in the cache.
			this.homeCountryTimestamp_ = cache.homeCountryTimestamp_;
			return true;
		}
		return false;
	}

	public void refreshAccount(AccountInfo info) {
		// With this overload, status always moves to HWID_LOGINED after the refresh.
		refreshAccount(info, true);
	}

	/**
	 * 重置status
	 */
	public void reset() {
		HiAppLogger.error(TAG, "UserSession reset.");
		// Status goes to CACHE rather than UN_LOGIN, and fields are kept. A later loadCache then
		// returns false.
		setStatus(UserSessionStatus.CACHE);
	}

	public void setAccessToken(String accessToken) {
		this.accessToken_ = accessToken;
	}

	public void setAuthAccount(String authAccount) {
		this.authAccount_ = authAccount;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId_ = deviceId;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType_ = deviceType;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl_ = headUrl;
	}

	public void setHomeCountry(String homeCountry) {
		this.homeCountry_ = homeCountry;
		// 发出本地通知，检查服务地区
		Intent intent = new Intent("com.huawei.appmarket.oobe.ACTION_CHECK_SERVICE_ZONE");
		LocalBroadcastHelper.getInstance(SdkContext.getInstance().getContext())
				.sendBroadcast(intent);
	}

	public void setHomeCountryTimestamp(String homeCountry) {
		setHomeCountry(homeCountry);
		// The time is stamped after the country is set. refreshAccount compares against it to
		// decide whether a new country may replace this one.
		this.homeCountryTimestamp_ = System.currentTimeMillis();
	}

	public void setLastHomeCountry(String lastHomeCountry) {
		this.lastHomeCountry = lastHomeCountry;
	}

	public void setLoginSuccessful(boolean loginSuccessful) {
		this.isLoginSuccessful_ = loginSuccessful;
	}

	public void setNickname(String nickname) {
		this.nickname_ = nickname;
	}

	public void setOpenId(String openId) {
		this.openId_ = openId;
	}

	public void setPushOpen(boolean pushOpen) {
		isPushOpen = pushOpen;
	}

	public void setServiceToken(String serviceToken) {
		this.serviceToken_ = serviceToken;
	}

	public void setSessionSiteId(String sessionSiteId) {
		this.sessionSiteId_ = sessionSiteId;
	}

	public void setStatus(int status) {
		this.status_ = status;
	}

	public void setUserAge(int userAge) {
		this.userAge_ = userAge;
	}

	public void setUserBirthDate(String userBirthDate) {
		this.userBirthDate = userBirthDate;
	}

	public void setUserId(String userId) {
		this.userId_ = userId;
	}

	/**
	 * 设置当前用户是否为未成年用户
	 *
	 * @param minor
	 *            用户年龄是否小于18
	 */
	public void setUserMinor(boolean minor) {
		isMinor = minor;
	}

	public void setUserName(String userName) {
		this.userName_ = userName;
	}

	public void refreshAccount(AccountInfo info, boolean updateStatus) {
		// Null info leaves everything unchanged: no login flag, no caching and no status change.
		if(info == null){
			return;
		}
		setUserId(info.getUserId());
		setServiceToken(info.getServiceToken());
		setAuthAccount(info.getAuthAccount());
		setUserName(info.getLoginUserName());
		setDeviceType(info.getDeviceType());
		setDeviceId(info.getDeviceId());
		setSessionSiteId(info.getSessionSiteId());
		setOpenId(info.getOpenId());
		String countryCode = info.getServiceCountryCode();
		// Replaces the country only if the new code is non-empty and the stored country is empty
		// or was stamped more than 21,600,000 ms (6 hours) ago. For example, stamped at time t, a
		// refresh at t+5h keeps the old country. While the stamp is still 0, elapsed time is the
		// full epoch time, so any non-empty code is applied. This path does not update the stamp.
		if (!TextUtils.isEmpty(countryCode)
				&& (System.currentTimeMillis() - this.homeCountryTimestamp_ > 21600000
				|| TextUtils.isEmpty(this.getHomeCountry()))) {
			setHomeCountry(countryCode);
		}
		// The login flag is set before caching, so the session handed to the cache already reads
		// as logged in.
		setLoginSuccessful(true);

		// 缓存Session
		UserSessionCacheUtil
				.cacheUserSession(this);
		// With updateStatus false, status keeps its previous value, for example CACHE.
		if (updateStatus) {
			setStatus(UserSessionStatus.HWID_LOGINED);
		}
	}
}
