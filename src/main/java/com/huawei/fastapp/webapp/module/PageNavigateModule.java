/*
 * Turns JS navigation requests (back, to, relaunch, redirect and switching tab) into calls on the
 * AppInstance's page delegate. Each method parses its JSON parameters, calls the delegate, and
 * maps the boolean it returns to an empty-object success or a failure message. navigateBack also
 * runs with empty parameters, using a default step count, while the other four return silently
 * without a callback when given an empty string. On exceptions, navigateTo only logs; the others
 * send a failure message.
 */
package com.huawei.fastapp.webapp.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

/**
 * Page navigation APIs.
 */
public class PageNavigateModule extends WXModule {
    private static final String TAG = "PageNavigateModule";

    /**
     * Number of pages to go back when navigateBack receives no parameter string at all.
     */
    private static final int DEFAULT_DELTA = 1;

    /**
     * navigate back page.
     *
     * @param paramsStr paramsString
     * @param callback callback
     */
    @JSMethod(promise = false, uiThread = true)
    public void navigateBack(String paramsStr, JSCallback callback) {
        // The default only survives when paramsStr is empty; any parsed object replaces it below.
        int delta = DEFAULT_DELTA;
        Result.Payload result;
        try {
            if (!TextUtils.isEmpty(paramsStr)) {
                JSONObject paramsObj = JSON.parseObject(paramsStr);
                // fastjson's getIntValue yields 0 for a missing key, so "{}" passes delta 0 to the
                // delegate, not the default 1.
                delta = paramsObj.getIntValue("delta");
            }

            AppInstance instance = CommonUtils.castTo(mWXSDKInstance, AppInstance.class, true);

            // The delegate's boolean alone decides between the success and the "navigateBack
            // error" result.
            if (instance.getPageDelegate().navigateBack(delta)) {
                JSONObject jsonObject = new JSONObject();
                result = Result.builder().success(jsonObject);
            } else {
                result = Result.builder().fail("navigateBack error");
            }
            callback.invoke(result);
        } catch (Exception error) {
            // Any exception, such as malformed JSON or a failed cast, is reported as "unknown
            // error" so the caller always gets a reply.
            result = Result.builder().fail("unknown error");
            callback.invoke(result);
        }
    }

    /**
     * navigate to page.
     */
    @JSMethod(promise = false, uiThread = true)
    public void navigateTo(String paramsStr, JSCallback callback) {
        Result.Payload result;
        if (TextUtils.isEmpty(paramsStr)) {
            return;
        }

        try {
            JSONObject paramsObj = JSON.parseObject(paramsStr);
            // url is null when the key is absent and is passed to the delegate as is; the
            // delegate's false becomes "page is not found".
            String url = paramsObj.getString("url");

            // This method tests the type explicitly and reports a failure message, where the
            // others rely on CommonUtils.castTo and their catch block.
            if (!(mWXSDKInstance instanceof AppInstance)) {
                FastLogUtils.e(TAG, "mWXSDKInstance can not cast to AppInstance");
                result = Result.builder().fail("mWXSDKInstance can not cast to AppInstance");
                callback.invoke(result);
                return;
            }

            AppInstance instance = (AppInstance) mWXSDKInstance;

            if (instance.getPageDelegate().navigateTo(url)) {
                JSONObject jsonObject = new JSONObject();
                result = Result.builder().success(jsonObject);
                callback.invoke(result);
            } else {
                result = Result.builder().fail("page is not found");
                callback.invoke(result);
            }
        } catch (Exception error) {
            // Unlike the other methods here, an exception ends without invoking the callback.
            FastLogUtils.e(TAG, "exception");
        }
    }

    /**
     * reLaunch.
     */
    @JSMethod(promise = false, uiThread = true)
    public void reLaunch(String paramsStr, JSCallback callback) {
        Result.Payload result;
        if (TextUtils.isEmpty(paramsStr)) {
            return;
        }
        try {
            JSONObject paramsObj = JSON.parseObject(paramsStr);
            // A missing "url" key reads as null and goes to relaunch unchanged.
            String url = paramsObj.getString("url");
            AppInstance instance = CommonUtils.castTo(mWXSDKInstance, AppInstance.class, true);

            // A false return from the delegate is reported as "page is not found".
            if (instance.getPageDelegate().relaunch(url)) {
                JSONObject jsonObject = new JSONObject();
                result = Result.builder().success(jsonObject);
                callback.invoke(result);
            } else {
                result = Result.builder().fail("page is not found");
                callback.invoke(result);
            }
        } catch (Exception error) {
            // Exceptions from parsing, the cast or the delegate all become "unknown error".
            result = Result.builder().fail("unknown error");
            callback.invoke(result);
        }
    }

    /**
     * redirect to url
     */
    @JSMethod(promise = false, uiThread = true)
    public void redirectTo(String paramsStr, JSCallback callback) {
        Result.Payload result;
        if (TextUtils.isEmpty(paramsStr)) {
            return;
        }
        try {
            JSONObject paramsObj = JSON.parseObject(paramsStr);
            String url = paramsObj.getString("url");
            AppInstance instance = CommonUtils.castTo(mWXSDKInstance, AppInstance.class, true);

            // Same pattern as reLaunch; only the delegate method differs.
            if (instance.getPageDelegate().redirectTo(url)) {
                JSONObject jsonObject = new JSONObject();
                result = Result.builder().success(jsonObject);
                callback.invoke(result);
            } else {
                result = Result.builder().fail("page is not found");
                callback.invoke(result);
            }
        } catch (Exception error) {
            // The failure message here is "unknown", not "unknown error" as in reLaunch.
            result = Result.builder().fail("unknown");
            callback.invoke(result);
        }
    }

    /**
     * switch to tab
     */
    @JSMethod(promise = false, uiThread = true)
    public void switchTab(String paramsStr, JSCallback callback) {
        Result.Payload result;

        if (TextUtils.isEmpty(paramsStr)) {
            return;
        }

        try {
            JSONObject paramsObj = JSON.parseObject(paramsStr);
            String url = paramsObj.getString("url");
            AppInstance instance = CommonUtils.castTo(mWXSDKInstance, AppInstance.class, true);

            // The url goes to the delegate's switchTab; false becomes "page is not found".
            if (instance.getPageDelegate().switchTab(url)) {
                JSONObject jsonObject = new JSONObject();
                result = Result.builder().success(jsonObject);
                callback.invoke(result);
            } else {
                result = Result.builder().fail("page is not found");
                callback.invoke(result);
            }
        } catch (Exception error) {
            // Any exception is reported as "unknown", the same text redirectTo uses.
            result = Result.builder().fail("unknown");
            callback.invoke(result);
        }
    }
}
