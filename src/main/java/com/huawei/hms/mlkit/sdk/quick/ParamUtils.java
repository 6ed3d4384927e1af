/*
 * Reads string settings from a JSON text and stores the API key and access token in the
 * MLApplication singleton, reporting failure through a script callback. paramVerify supplies each
 * value and falls back to defaultValue; setAuth builds on it.
 */
package com.huawei.hms.mlkit.sdk.quick;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.taobao.weex.bridge.JSCallback;

public class ParamUtils {

    public static final String PRO_PACKAGE_NAME = "quickapp_";

    public static final Boolean TEST_SWITCH = false;

    /**
     * Only "certFingerprint" has a fallback; every other key yields null.
     */
    private static String defaultValue(String key) {
        if ("certFingerprint".equals(key)) {
            return "unCertFingerprint";
        } else {
            return null;
        }
    }

    public static String paramVerify(String json, String key) {
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = JSON.parseObject(json);
            // A key whose value is an empty string is treated like a missing key.
            if (!TextUtils.isEmpty(jsonObject.getString(key))) {
                return jsonObject.getString(key);
            } else {
                return defaultValue(key);
            }
        } else {
            return defaultValue(key);
        }
    }

    /**
     * Returns false after invoking the callback with errno only when both values are empty;
     * otherwise it returns true.
     */
    public static Boolean setAuth(String json, JSCallback callback, int errno) {
        String api = ParamUtils.paramVerify(json, "apiKey");
        String token = ParamUtils.paramVerify(json, "accessToken");
        if (TextUtils.isEmpty(api) && TextUtils.isEmpty(token)) {
            Result.Payload result = Result.builder().fail("At least one of apiKey and accessToken must be specified.", errno);
            callback.invoke(result);
            return false;
        }
        // Each credential is set only when present, so an absent one leaves the singleton's
        // earlier value unchanged.
        if (!TextUtils.isEmpty(api)) {
            MLApplication.getInstance().setApiKey(api);
        }
        if (!TextUtils.isEmpty(token)) {
            MLApplication.getInstance().setAccessToken(token);
        }
        return true;
    }

}
