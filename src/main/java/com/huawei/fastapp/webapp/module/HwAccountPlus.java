/*
 * Turns button-originated account requests from JS into the parameter objects that the inherited
 * authorize, getPhoneNumber and getProfile calls take, renaming the incoming "appId" key to
 * "appid".
 */
package com.huawei.fastapp.webapp.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.service.hmsaccount.HwAccount;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

public class HwAccountPlus extends HwAccount {
    private static final String TAG = "HwAccountPlus";

    /**
     * Set from mWXSDKInstance only when it is an AppInstance, and kept across calls once set.
     */
    private AppInstance appInstance;

    /**
     * authorizeFromButton method
     *
     * @param param    parameter
     * @param callback callback method
     */
    @JSMethod
    public void authorizeFromButton(String param, JSCallback callback) {
        String scope = null;
        String appId = null;
        // With an empty param, both scope and appId stay null, and the request is still built and
        // sent.
        if (!TextUtils.isEmpty(param)) {
            JSONObject incomingParam = JSON.parseObject(param);
            scope = incomingParam.getString("scope");
            appId = incomingParam.getString("appId");
        }

        if (mWXSDKInstance instanceof AppInstance) {
            appInstance = (AppInstance) mWXSDKInstance;
        }
        // Returns without invoking the callback, so the JS caller gets no answer when no
        // AppInstance has been seen.
        if (appInstance == null) {
            FastLogUtils.e(TAG, "instance is null!");
            return;
        }
        JSONObject authParam = new JSONObject();
        authParam.put("appid", appId);
        authParam.put("type", "token");
        // scope is added only when it is non-empty; the token type and the fixed "fromButton"
        // state are always sent.
        if (!TextUtils.isEmpty(scope)) {
            authParam.put("scope", scope);
        }
        authParam.put("state", "fromButton");
        authorize(authParam.toJSONString(), callback);
    }

    /**
     * getPhoneNumberFromButton method
     *
     * @param param    parameter
     * @param callback callback method
     */
    @JSMethod
    public void getPhoneNumberFromButton(String param, JSCallback callback) {
        // The button result's token becomes the "token" field, and missing keys are passed on as
        // null values. An empty param fails at once without calling the inherited method.
        if (!TextUtils.isEmpty(param)) {
            JSONObject buttonResult = JSON.parseObject(param);
            String accessToken = buttonResult.getString("token");
            String appId = buttonResult.getString("appId");
            JSONObject tokenParam = new JSONObject();
            tokenParam.put("token", accessToken);
            tokenParam.put("appid", appId);
            getPhoneNumber(tokenParam.toJSONString(), callback);
        } else {
            callback.invoke(Result.builder().fail("authorize fail, cannot get access token."));
        }
    }

    /**
     * getUserInfoFromButton method
     *
     * @param param    parameter
     * @param callback callback method
     */
    @JSMethod
    public void getUserInfoFromButton(String param, JSCallback callback) {
        // Builds the same request shape as getPhoneNumberFromButton but routes it to the profile
        // query.
        if (!TextUtils.isEmpty(param)) {
            JSONObject buttonResult = JSON.parseObject(param);
            String accessToken = buttonResult.getString("token");
            String appId = buttonResult.getString("appId");
            JSONObject tokenParam = new JSONObject();
            tokenParam.put("token", accessToken);
            tokenParam.put("appid", appId);
            getProfile(tokenParam.toJSONString(), callback);
        } else {
            callback.invoke(Result.builder().fail("authorize fail, cannot get access token."));
        }
    }
}
