/*
 * Receives JS calls that change the current page's navigation bar colors or title. Each method
 * parses a JSON string, checks its required fields and forwards them to the page delegate of the
 * AppInstance. It then reports success with an empty object through the callback. An empty input
 * string returns without invoking the callback, a missing field sends a failure message, and any
 * exception is only logged, so the JS side gets no reply.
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
 * implement some api of navigation bar
 */
public class NavigationBarModule extends WXModule {
    private static final String TAG = "NavigationBarModule";

    /**
     * Set navigation bar background color,front color and background color must both exist.
     *
     * @param object parameters in JSON format
     * @param callback js callback
     */
    @JSMethod(promise = false, uiThread = true)
    public void setNavigationBarColor(String object, JSCallback callback) {
        Result.Payload result;
        // A null or empty argument returns at once and never invokes the callback.
        if (TextUtils.isEmpty(object)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(object);
            String frontColor = jsonObject.getString("frontColor");
            // frontColor is checked before backgroundColor, so when both are missing only the
            // frontColor failure is reported.
            if (TextUtils.isEmpty(frontColor)) {
                result = Result.builder().fail("frontColor is empty");
                callback.invoke(result);
                return;
            }
            String backgroundColor = jsonObject.getString("backgroundColor");
            if (TextUtils.isEmpty(backgroundColor)) {
                result = Result.builder().fail("backgroundColor is empty");
                callback.invoke(result);
                return;
            }

            // A failure from this cast helper or from the delegate call lands in the catch block
            // below.
            AppInstance instance = CommonUtils.castTo(mWXSDKInstance, AppInstance.class, true);

            instance.getPageDelegate().setNavigationBarColor(frontColor, backgroundColor);
            // The success payload is a fresh empty object, not the parsed parameters.
            jsonObject = new JSONObject();
            result = Result.builder().success(jsonObject);
            callback.invoke(result);
        } catch (Exception error) {
            // Only logged: a JSON parse error or a cast failure leaves the JS caller without any
            // callback.
            FastLogUtils.e(TAG, "exception");
        }
    }

    /**
     * Set navigation bar title.
     */
    @JSMethod(promise = false, uiThread = true)
    public void setNavigationBarTitle(String object, JSCallback callback) {
        Result.Payload result;
        if (TextUtils.isEmpty(object)) {
            return;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(object);
            String title = jsonObject.getString("title");
            // The title must be non-empty; a missing "title" key reads as null and fails here.
            if (TextUtils.isEmpty(title)) {
                result = Result.builder().fail("title is empty");
                callback.invoke(result);
                return;
            }

            // Same lookup as setNavigationBarColor; a failure here is only logged by the catch
            // below.
            AppInstance instance = CommonUtils.castTo(mWXSDKInstance, AppInstance.class, true);

            instance.getPageDelegate().setNavigationBarTitle(title);
            jsonObject = new JSONObject();
            result = Result.builder().success(jsonObject);
            callback.invoke(result);
        } catch (Exception error) {
            FastLogUtils.e(TAG, "exception");
        }
    }
}
