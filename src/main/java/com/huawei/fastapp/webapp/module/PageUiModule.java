/*
 * Serves JS calls for page UI through the AppInstance's page delegate: reading the title color,
 * toggling the navigation bar loading indicator, pull-down refresh, and setting the background
 * color and text style. setBackgroundColor and setBackgroundTextStyle reply through two helpers
 * that write an "errMsg" entry into one shared JSONObject field. That object is therefore
 * overwritten by each call and handed to every such callback. The other methods build a new object
 * for each reply and turn any exception into "unknown error".
 */
package com.huawei.fastapp.webapp.module;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.flex.Attributes;

/**
 * Page UI related APIs.
 */
public class PageUiModule extends WXModule {

    /**
     * One object shared by all calls of this module instance; each helper overwrites its "errMsg"
     * entry before passing the same object on.
     */
    private JSONObject errMsg = new JSONObject();

    /**
     * Puts the message under "errMsg" in the shared object and sends it as a success.
     */
    private void handleSuccessCallBack(JSCallback callback, String request) {
        errMsg.put("errMsg", request);
        callback.invoke(Result.builder().success(errMsg));
    }

    /**
     * Same as handleSuccessCallBack but sends the shared object as a failure.
     */
    private void handleFailCallBack(JSCallback callback, String request) {
        errMsg.put("errMsg", request);
        callback.invoke(Result.builder().fail(errMsg));
    }

    /**
     * getTitleColor.
     *
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void getTitleColor(JSCallback callback) {
        try {
            // Checks the type directly and reports the mismatch as a failure, rather than relying
            // on the catch block.
            if (!(mWXSDKInstance instanceof AppInstance)) {
                FastLogUtils.e("mWXSDKInstance can not cast to AppInstance");
                callback.invoke(Result.builder().fail("mWXSDKInstance can not cast to AppInstance"));
                return;
            }

            AppInstance instance = (AppInstance) mWXSDKInstance;
            String color = instance.getPageDelegate().getTitleColor();

            JSONObject object = new JSONObject();
            object.put("titleColor", color);

            // The success reply is sent only when a callback was passed.
            if (callback != null) {
                callback.invoke(Result.builder().success(object));
            }
        } catch (Exception error) {
            // Any exception from the delegate lookup becomes "unknown error".
            callback.invoke(Result.builder().fail("unknown error"));
        }
    }

    /**
     * hideNavigationBarLoading.
     *
     * @param callback callback
     */
    @JSMethod(promise = false, uiThread = true)
    public void hideNavigationBarLoading(JSCallback callback) {
        try {
            // A cast or delegate failure goes to the catch, which still answers the callback.
            AppInstance instance = CommonUtils.castTo(mWXSDKInstance, AppInstance.class, true);

            instance.getPageDelegate().hideNavigationBarLoading();
            JSONObject object = new JSONObject();
            callback.invoke(Result.builder().success(object));
        } catch (Exception error) {
            callback.invoke(Result.builder().fail("unknown error"));
        }
    }

    /**
     * Set background color .
     *
     * @param params params
     * @param callback callback
     */
    @JSMethod(promise = false)
    public void setBackgroundColor(JSONObject params, JSCallback callback) {
        // This parsing happens inside the try block. Color.parseColor throws
        // IllegalArgumentException for an unparsable string, which is reported through the
        // failure callback below.
        try {
            // "#CACACA" is the fallback color string passed to Attributes.getString; parseColor
            // accepts forms such as "#RRGGBB" and "#AARRGGBB".
            String backgroundColorStr = Attributes.getString(params.getString("backgroundColor"), "#CACACA");
            int backgroundColor = Color.parseColor(backgroundColorStr);

            AppInstance instance = CommonUtils.castTo(mWXSDKInstance, AppInstance.class, true);

            instance.getPageDelegate().setBackgroundColor(backgroundColor);
            handleSuccessCallBack(callback, "setBackgroundColor: success");
        } catch (ClassCastException | IllegalArgumentException | NullPointerException error) {
            handleFailCallBack(callback, "setBackgroundColor:fail, unknown error");
        }
    }

    /**
     * setBackgroundTextStyle
     *
     * @param params params
     * @param callback callback
     */
    @JSMethod(promise = false)
    public void setBackgroundTextStyle(JSONObject params, JSCallback callback) {
        // Fails when params are null or carry no "textStyle" key.
        if (params == null || !params.containsKey("textStyle")) {
            handleFailCallBack(callback, "setBackgroundTextStyle:fail, invalid textStyle");
            return;
        }

        Object textStyleObj = params.get("textStyle");
        // Non-string values such as a number or boolean are rejected before any conversion.
        if (!(textStyleObj instanceof String)) {
            handleFailCallBack(callback, "setBackgroundTextStyle:fail, invalid textStyle");
            return;
        }

        String textStyle = Attributes.getString(params.getString("textStyle"));

        // Only the exact lowercase strings "light" and "dark" pass; "Dark" fails.
        if (!TextUtils.equals(textStyle, "light") && !TextUtils.equals(textStyle, "dark")) {
            handleFailCallBack(callback, "setBackgroundTextStyle:fail, invalid textStyle");
            return;
        }
        try {
            AppInstance instance = CommonUtils.castTo(mWXSDKInstance, AppInstance.class, true);

            instance.getPageDelegate().setBackgroundTextStyle(textStyle);
            handleSuccessCallBack(callback, "setBackgroundTextStyle:success");
        } catch (ClassCastException error) {
            handleFailCallBack(callback, "setBackgroundTextStyle:fail, unknown error");
        }
    }

    /**
     * show NavigationBarLoading
     *
     * @param callback callback
     */
    @JSMethod(promise = false, uiThread = true)
    public void showNavigationBarLoading(JSCallback callback) {
        try {
            // A failure while getting the instance or calling the delegate is answered through the
            // catch with "unknown error".
            AppInstance instance = CommonUtils.castTo(mWXSDKInstance, AppInstance.class, true);

            instance.getPageDelegate().showNavigationBarLoading();
            JSONObject object = new JSONObject();
            callback.invoke(Result.builder().success(object));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("unknown error"));
        }
    }


    /**
     * start PullDown Refresh
     *
     * @param callback callback
     */
    @JSMethod(promise = false, uiThread = true)
    public void startPullDownRefresh(JSCallback callback) {
        try {
            // Same shape as showNavigationBarLoading; only the delegate call differs.
            AppInstance instance = CommonUtils.castTo(mWXSDKInstance, AppInstance.class, true);

            instance.getPageDelegate().startPullDownRefresh();
            JSONObject object = new JSONObject();
            callback.invoke(Result.builder().success(object));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("unknown error"));
        }
    }

    /**
     * stopPullDownRefresh
     *
     * @param callback callback
     */
    @JSMethod(promise = false, uiThread = true)
    public void stopPullDownRefresh(JSCallback callback) {
        try {
            // Same cast-then-delegate pattern; a new empty object is returned on success.
            AppInstance instance = CommonUtils.castTo(mWXSDKInstance, AppInstance.class, true);

            instance.getPageDelegate().stopPullDownRefresh();
            JSONObject object = new JSONObject();
            callback.invoke(Result.builder().success(object));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("unknown error"));
        }
    }
}
