/*
 * Lets script code open another quick app, return to the calling app, or close the current one,
 * and reports the result through the JS callback. navigateToQuickapp builds a hap URL tagged with
 * the current package as srcPkgName and hands it to the instance's adapter. The other two methods
 * finish the hosting Activity. Each method first checks the instance type and the UI context, and
 * returns without invoking the callback if either check fails.
 */
package com.huawei.fastapp.webapp.module;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.commons.adapter.CommonAdapterApi;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.CardContainerView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

/**
 * 提供跳转至其他快应用的能力，生成的地址格式为：
 * "hap://app/$packageName/$path?extraData=...&srcPkgName=..."
 */

public class AppNavigateModule extends WXModule {
    private static final String TAG = "AppNavigateModule";

    private static final String PACKAGE_NAME = "packageName";
    private static final String PATH = "path";
    private static final String EXTRA_DATA = "extraData";

    private String generateUrl(String packageName, String path, JSONObject extraData, String sourceAppId) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("hap");
        builder.authority("app");
        builder.appendPath(packageName);
        StringBuilder result = new StringBuilder(builder.build().toString());

        // The path is appended without encoding, so a "?" inside it starts the query and later
        // parameters are joined with "&".
        if (path != null) {
            result.append("/");
            result.append(path);
        }

        // index shows whether a query has begun. The extraData branch sets it to the "?" it adds,
        // so srcPkgName is then joined with "&" and not with a second "?".
        int index = result.toString().indexOf("?");
        if (extraData != null && extraData.size() > 0) {
            if (index > 0) {
                result.append("&");
            } else {
                result.append("?");
                index = result.length() - 1;
            }
            result.append("extraData=");
            result.append(Uri.encode(extraData.toJSONString()));
        }
        if (index > 0) {
            result.append("&");
        } else {
            result.append("?");
        }
        result.append("srcPkgName=");
        // Appended without encoding; a null sourceAppId becomes the text "null" through
        // StringBuilder.
        result.append(sourceAppId);

        return result.toString();
    }

    /**
     * 对外暴露的导航到快应用的方法
     *
     * @param param 载有packageName、path和extraData的json
     * @param call  回调
     */
    @JSMethod(uiThread = true, promise = false)
    public void navigateToQuickapp(JSONObject param, final JSCallback call) {
        // A missing packageName ends the call without invoking the callback.
        if (param == null || !param.containsKey(PACKAGE_NAME)) {
            return;
        }
        String path = null;
        if (param.containsKey(PATH)) {
            path = param.getString(PATH);
        }
        JSONObject extraDataObject = null;
        if (param.containsKey(EXTRA_DATA)) {
            extraDataObject = param.getJSONObject(EXTRA_DATA);
        }
        FastSdkInstance fastSdkInstance = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
        }
        if (fastSdkInstance == null) {
            FastLogUtils.e(TAG, "instance is err!");
            return;
        }
        Context context = fastSdkInstance.getUIContext();
        if (context == null) {
            FastLogUtils.w(TAG, "context is null");
            return;
        }
        String sourceAppId = fastSdkInstance.getPageConfig().getPackageName();
        String url = generateUrl(param.getString(PACKAGE_NAME), path, extraDataObject, sourceAppId);
        CommonAdapterApi adapter = fastSdkInstance.getAdapter();
        // With no adapter nothing is opened and the callback is never invoked. An exception thrown
        // by handleUri is reported as a failure.
        if (adapter != null) {
            try {
                adapter.handleUri(context, sourceAppId, Uri.parse(url));
                call.invoke(Result.builder().success());
            } catch (Exception error) {
                FastLogUtils.e(TAG, "navigate to app error");
                call.invoke(Result.builder().fail("navigate to app error"));
            }
        }
    }

    /**
     * 返回到打开当前应用的应用
     *
     * @param param 参数
     * @param call  回调
     */
    @JSMethod(uiThread = true, promise = false)
    public void navigateBackQuickapp(JSONObject param, final JSCallback call) {
        CardContainerView cardContainerView = null;
        if (mWXSDKInstance instanceof CardContainerView) {
            cardContainerView = (CardContainerView) mWXSDKInstance;
        }
        if (cardContainerView == null) {
            FastLogUtils.e(TAG, "instance is err!");
            return;
        }
        Context context = cardContainerView.getUIContext();
        if (context == null) {
            FastLogUtils.w(TAG, "context is null");
            return;
        }
        Result.Payload payload;
        // Only a kept-alive instance finishes its Activity and reports success. Otherwise the
        // Activity stays open and the callback gets a failure message.
        if (cardContainerView.isKeepAlive()) {
            CommonUtils.castTo(context, Activity.class, false).finish();
            payload = Result.builder().success();
        } else {
            FastLogUtils.w(TAG, "this app is not opened from other app.");
            payload = Result.builder().fail("This app is not opened from other app.");
        }
        call.invoke(payload);
    }

    /**
     * 导航到退出当前应用
     *
     * @param call 回调
     */
    @JSMethod(uiThread = true, promise = false)
    public void navigatorExit(final JSCallback call) {
        FastLogUtils.d(TAG, "exit app");
        CardContainerView cardContainerView = null;
        if (mWXSDKInstance instanceof CardContainerView) {
            cardContainerView = (CardContainerView) mWXSDKInstance;
        }
        if (cardContainerView == null) {
            FastLogUtils.e(TAG, "instance is err!");
            return;
        }
        Context context = cardContainerView.getUIContext();
        if (context == null) {
            FastLogUtils.w(TAG, "context is null");
            return;
        }

        // Any exception from the cast or from finish is caught and reported through the callback
        // as a failure, so it does not propagate.
        try {
            CommonUtils.castTo(context, Activity.class, false).finish();
            call.invoke(Result.builder().success());
        } catch (Exception e) {
            FastLogUtils.e(TAG, "Fail to exit app, msg: " + e.getMessage());
            call.invoke(Result.builder().fail("Fail to exit app."));
        }
    }
}
