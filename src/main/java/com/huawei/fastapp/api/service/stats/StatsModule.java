/*
 * Takes statistics events from app scripts and passes each one to the engine's BI reporter as a
 * category event of category, key and value. Both entry points share record, which checks the
 * input, fails with code 202 on bad parameters and 203 when no context or reporter is available,
 * and otherwise reports and signals success. A count event always sends the fixed value "count"; a
 * calculate event sends the value the app gave.
 */
package com.huawei.fastapp.api.service.stats;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

/**
 * The "service.stats" module: an app counts events (recordCountEvent) or records a value for
 * them (recordCalculateEvent) under a category; both go to the engine's BI reporter as a
 * category event.
 */
public class StatsModule extends WXModule {
    private static final String TAG = "StatsModule";

    private static final String KEY_CATEGORY = "category";

    private static final String KEY_KEY = "key";

    private static final String KEY_VALUE = "value";

    private static final String TAG_COUNT = "count";

    /**
     * @param data {"category": "...", "key": "..."}
     */
    @JSMethod(uiThread = false)
    public void recordCountEvent(Object data, JSCallback callback) {
        // Sends "count" as the value, so the data needs no value field.
        record(data, false, callback);
    }

    /**
     * @param data {"category": "...", "key": "...", "value": 12}
     */
    @JSMethod(uiThread = false)
    public void recordCalculateEvent(Object data, JSCallback callback) {
        // The value is read as a string, so a number such as 12 is reported as "12".
        record(data, true, callback);
    }

    private void record(Object data, boolean withValue, JSCallback callback) {
        // Anything but a parsed JSON object, including null, fails with 202.
        if (!(data instanceof JSONObject)) {
            fail(callback, "Invalid Param", 202);
            return;
        }
        JSONObject json = (JSONObject) data;
        String category = json.getString(KEY_CATEGORY);
        String key = json.getString(KEY_KEY);
        String value = withValue ? json.getString(KEY_VALUE) : TAG_COUNT;
        // Example: {"category":"shop","key":"buy"} passes for a count event but fails with 202 for
        // a calculate event, whose missing value reads as null.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            fail(callback, "Invalid Param", 202);
            return;
        }
        // Both the page's context and the manager's reporter are needed; either missing fails with
        // 203, and the event is lost.
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        BiReporter reporter = WXSDKManager.getInstance().getmBiNormAdapter();
        if (context == null || reporter == null) {
            FastLogUtils.w(TAG, "no context or reporter for stats event " + category + "." + key);
            fail(callback, "No Handler", 203);
            return;
        }
        reporter.reportCategoryEvent(context, category, key, value);
        // The callback is optional; without it the event is still reported.
        if (callback != null) {
            callback.invoke(Result.builder().success());
        }
    }

    private static void fail(JSCallback callback, String message, int code) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(message, code));
        }
    }
}
