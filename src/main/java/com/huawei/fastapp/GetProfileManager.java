package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;

public final class GetProfileManager {

    private static final String TAG = "GetProfileManager";
    /**
     * Created eagerly when the class loads. There is one shared instance.
     */
    private static GetProfileManager INSTANCE = new GetProfileManager();

    private GetProfileManager() {
    }

    public static GetProfileManager getInstance() {
        return INSTANCE;
    }

    /**
     * GetProfile callback interface
     */
    public interface ProfileCallback {
        // get profile success
        int SUCCESS = 0;
        // get profile failed
        int ERROR_UNKNOWN = -1;
        // no network or network unavailable
        int ERROR_NO_NETWORK = -2;
        // request server error or response error
        int ERROR_RESPONSE = -3;

        /**
         * callback function
         *
         * @param errorCode error code reference above
         * @param profileInfo null if errorCode is not SUCCESS,else not null
         */
        void onResult(int errorCode, ProfileInfo profileInfo);
    }

    /**
     * Get profile by performing a request to gateway
     *
     * @param appId app id
     * @param accessToken hms access token what used to get user open id
     * @param callback callback
     * @param context context
     */
    private void fetchProfile(final String appId, final String accessToken,
        final ProfileCallback callback, Context context) {

        // callback must not be null. With no network, no request is made.
        if (!DeviceInfoUtil2.isNetworkAvailable(context)) {
            callback.onResult(ProfileCallback.ERROR_NO_NETWORK, null);
            return;
        }
        TokenInfoRequest tokenInfoRequest = new TokenInfoRequest(accessToken, context);
        UserInfoRequest userInfoRequest = new UserInfoRequest(appId, accessToken, context);

        // Both responses are available here before the checks below continue.
        PositionedTask tokenResponse = ModelFactory.create(tokenInfoRequest);
        PositionedTask userInfoResponse = ModelFactory.create(userInfoRequest);
        TokenInfoResponse tokenInfoResponseBean = null;
        if (tokenResponse instanceof TokenInfoResponse) {
            tokenInfoResponseBean = (TokenInfoResponse) tokenResponse;
        } else {
            FastLogUtils.e(TAG, "tokenBean can not cast to ProfileResponseBean");

        }
        TokenInfoResponse userInfoBean = null;
        if (userInfoResponse instanceof TokenInfoResponse) {
            userInfoBean = (TokenInfoResponse) userInfoResponse;
        } else {
            FastLogUtils.e(TAG, "infoBean can not cast to ProfileResponseBean");

        }
        // When either response is not a TokenInfoResponse, the callback receives ERROR_RESPONSE.
        if (tokenInfoResponseBean == null || userInfoBean == null) {
            callback.onResult(ProfileCallback.ERROR_RESPONSE, null);
            return;
        }

        // Code 1 on both leads to the rtn code check. A 2 on either side wins over a 3, and
        // anything else ends as ERROR_UNKNOWN.
        if (tokenInfoResponseBean.getResponseCode() == 1
            && userInfoBean.getResponseCode() == 1) {
            if (tokenInfoResponseBean.getRtnCode() == 0
                && userInfoBean.getRtnCode() == 0) {
                FastLogUtils.i(TAG, "getProfileFromGw response success");
                ProfileInfo profileInfo = new ProfileInfo();

                // The token response is merged first, so non-empty user info fields override it.
                mergeProfile(tokenInfoResponseBean, profileInfo);
                mergeProfile(userInfoBean, profileInfo);
                callback.onResult(ProfileCallback.SUCCESS, profileInfo);
                return;
            } else {
                int errCode;
                // The token's non-zero code is reported first. Token 0 and user 5 gives 5.
                if (tokenInfoResponseBean.getRtnCode() != 0) {
                    errCode = tokenInfoResponseBean.getRtnCode();
                } else {
                    errCode = userInfoBean.getRtnCode();
                }
                FastLogUtils.e(TAG, "response fail:" + errCode);
                callback.onResult(errCode, null);
                return;
            }
        } else if (tokenInfoResponseBean.getResponseCode() == 2
            || userInfoBean.getResponseCode() == 2) {
            // The token error code is reported when the token response returned 2.
            callback.onResult(tokenInfoResponseBean.getResponseCode() == 2
                ? tokenInfoResponseBean.getErrorCode() : userInfoBean.getErrorCode(), null);
            return;
        } else if (tokenInfoResponseBean.getResponseCode() == 3
            || userInfoBean.getResponseCode() == 3) {
            callback.onResult(ProfileCallback.ERROR_RESPONSE, null);
            return;
        }
        callback.onResult(ProfileCallback.ERROR_UNKNOWN, null);
    }

    private void mergeProfile(TokenInfoResponse profileResponseBean, ProfileInfo profileInfo) {
        // Empty fields are skipped, so a later merge never blanks a value set earlier.
        if (!TextUtils.isEmpty(profileResponseBean.getOpenId())) {
            profileInfo.setOpenId(profileResponseBean.getOpenId());
        }
        if (!TextUtils.isEmpty(profileResponseBean.getUnionId())) {
            profileInfo.setUnionId(profileResponseBean.getUnionId());
        }
        if (!TextUtils.isEmpty(profileResponseBean.getDisplayName())) {
            profileInfo.setNickName(profileResponseBean.getDisplayName());
        }
        if (!TextUtils.isEmpty(profileResponseBean.getHeadPictureUrl())) {
            profileInfo.setAvatarUri(profileResponseBean.getHeadPictureUrl());
        }
        if (!TextUtils.isEmpty(profileResponseBean.getMobileNumber())) {
            profileInfo.setMobileNumber(profileResponseBean.getMobileNumber());
        }
    }

 /**
     * Get profile asynchronously by performing a request to gateway
     * @param appId appId
     * @param accessToken hms access token what used to get user open id
     * @param callback callback
     * @param context context
     */
    public void fetchProfileAsync(final String appId, final String accessToken,
        final ProfileCallback callback, Context context) {
        // fetchProfile runs inside the Runnable handed to s.b.a, and the callback is invoked from
        // there.
        com.huawei.android.hms.agent.common.s.b.a(new Runnable() {
            @Override
            public void run() {
                fetchProfile(appId, accessToken, callback, context);
            }
        });
    }
}
