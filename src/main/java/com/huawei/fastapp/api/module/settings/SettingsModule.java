/*
 * Answers a script call by reading one string from the Android system settings table and returning
 * it to the caller's callback as {"value": ...}. The call passes through a chain of guards before
 * any lookup: the callback, the SDK instance, its UI context, the argument's type and a non-blank
 * "key". Each failed guard ends the call with one fail result: code 200 for a missing instance or
 * context, 202 for a bad argument.
 */
package com.huawei.fastapp.api.module.settings;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

/**
 * The Settings module reading values from the system settings
 */
public class SettingsModule extends WXModule {
    private static final String TAG = "SettingsModule";

    private static final String KEY = "key";

    private static final String VALUE = "value";

    private static final String UNDEFINED_VALUE = "";

    /**
     * Reads the value stored under the given key in the system settings.
     *
     * @param object   service data
     * @param callback jsCallback
     */
    @JSMethod(uiThread = false)
    public void getString(Object object, @Nullable JSCallback callback) {
        // Without a callback there is nowhere to report, so no lookup is done at all.
        if (callback == null) {
            return;
        }
        Result.Payload result;
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance is null!");
            FastLogUtils.print2Ide(Log.ERROR, "mWXSDKInstance is null!");
            result = Result.builder().fail("mWXSDKInstance is null!", 200);
            callback.invoke(result);
            return;
        }
        // The UI context supplies the content resolver used for the settings query below.
        Context context = mWXSDKInstance.getUIContext();
        if (context == null) {
            FastLogUtils.e(TAG, "context is null!");
            FastLogUtils.print2Ide(Log.ERROR, "context is null!");
            result = Result.builder().fail("context is null!", 200);
            callback.invoke(result);
            return;
        }
        if (!(object instanceof JSONObject)) {
            result = Result.builder().fail("invalidParam", 202);
            callback.invoke(result);
            return;
        }
        JSONObject arg = (JSONObject) object;
        // A missing key or one that is blank after trimming, such as {"key":"   "}, fails with
        // 202; the lookup below uses the key untrimmed.
        if (arg.get(KEY) == null || TextUtils.isEmpty(arg.getString(KEY).trim())) {
            result = Result.builder().fail("invalidParam", 202);
            callback.invoke(result);
            return;
        }
        String savedValue = Settings.System.getString(context.getContentResolver(), arg.getString(KEY));
        JSONObject jsonResult = new JSONObject();
        // A setting that is not present comes back as null; both null and empty become
        // UNDEFINED_VALUE, so "value" is always a string.
        if (TextUtils.isEmpty(savedValue)) {
            savedValue = UNDEFINED_VALUE;
        }
        jsonResult.put(VALUE, savedValue);
        result = Result.builder().success(jsonResult);
        callback.invoke(result);
    }
}
