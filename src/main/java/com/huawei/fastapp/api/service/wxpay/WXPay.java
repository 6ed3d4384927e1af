/*
 * A Weex module that exposes payment functions to JavaScript: getType reports whether web payment
 * is available, payScoreEnable always fails, and pay starts a web payment. pay checks the service
 * region, marks the feature as used, checks that the WX_PACKAGE_NAME app is installed and parses
 * the JSON params. A referer selects payByWebWithReferer, which opens extra.mweb_url; otherwise
 * payByWeb builds a URL from the app's service.wxpay page config. Both pass the URL to
 * H5PayLauncher with a PayResultCallback, which answers with final_url and code 0. Failures go
 * through notifyFail as a content message with a numeric code.
 */
package com.huawei.fastapp.api.service.wxpay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WXPay extends WXModule {
    public static final String WX_PACKAGE_NAME = "com.tencent.mm";

    private static final String TAG = "WXPay";
    private static final String APP = "APP";
    private static final String WEB = "MWEB";
    private static final String NONE = "none";
    private static final String CODE = "code";
    private static final String FINAL_H5_URL = "final_url";
    private static final int SUCCESS = 0;

    private static final String STATUS_MSG = "content";
    private static final String MODULE_FEATURE_NAME = "service.wxpay";
    private static final String URL = "url";
    private static final String MWEBURL = "mweb_url";
    private static final String PACKAGE = "package";
    private static final String SIGN = "sign";
    private static final String PREPARE_PAYID = "prepayid";
    private static final String EXTRA = "extra";
    private static final String REFERER = "referer";

    private static final int WX_NOT_INSTALLED = 1000;
    private static final int URL_NOT_FOUND = 1001;
    private static final int WX_PAY_SCRORE_NOT_SUPPORT = 1002;

    private String[] getModuleFeatureParams() {
        // The array always has three entries, in the order package, sign, url. Entries stay null
        // when the instance is not a FastSdkInstance or there is no pages map or service.wxpay
        // entry.
        String[] ret = new String[3];
        if (mWXSDKInstance instanceof FastSdkInstance) {
            RuntimeAppInfo appInfo = ((FastSdkInstance) mWXSDKInstance).getPageConfig();
            if (appInfo.getPages() != null) {
                JSONObject pageJson = (JSONObject) appInfo.getPages().get(MODULE_FEATURE_NAME);
                if (pageJson != null) {
                    ret[0] = pageJson.getString(PACKAGE);
                    ret[1] = pageJson.getString(SIGN);
                    ret[2] = pageJson.getString(URL);
                }
            }
        }
        return ret;
    }

    private boolean isOnlySupportAppPay() {
        String[] params = getModuleFeatureParams();
        return params[0] != null && params[1] != null && params[2] == null;
    }

    private boolean isWXInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Any installed version counts; only NameNotFoundException is treated as not
            // installed.
            context.getPackageManager().getPackageInfo(WX_PACKAGE_NAME, PackageManager.GET_CONFIGURATIONS);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void modifyUsedService() {
        FastLogUtils.d(TAG, "modifyUsedService Used " + TAG);
        if (this.mWXSDKInstance instanceof FastSdkInstance) {
            RuntimeAppInfo appInfo = ((FastSdkInstance) mWXSDKInstance).getPageConfig();
            // Records through AppRuntime that this app's package used the feature.
            AppRuntime.INSTANCE.setFeatureFlag(appInfo.getPackageName(), true);
        }
    }

    private void notifyFail(int code, String msg, JSCallback callback) {
        if (callback != null) {
            // The payload carries only the message, under "content"; the code is passed to the
            // fail result separately.
            Map<String, Object> result = new HashMap<>(1);
            result.put(STATUS_MSG, msg);
            callback.invoke(Result.builder().fail(result, code));
        }
    }

    // Appends the prepay id, trade_type=MWEB and the extra parameters to the configured h5 url.
    private void payByWeb(Activity activity, String prepayId, JSONObject extraJson, JSCallback callback) {
        String url = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            RuntimeAppInfo appInfo = ((FastSdkInstance) mWXSDKInstance).getPageConfig();
            url = appInfo.getPage(MODULE_FEATURE_NAME).getString(URL);
            FastLogUtils.i(TAG, "payByWeb:url= " + url);
        }
        if (TextUtils.isEmpty(url)) {
            notifyFail(URL_NOT_FOUND, "wxpay h5 url not found!", callback);
            return;
        }

        StringBuilder requestUrl = new StringBuilder(url);
        try {
            String postfix = "";
            if (!TextUtils.isEmpty(prepayId)) {
                postfix = "?prepayid=" + URLEncoder.encode(prepayId, "UTF-8");
                postfix += "&trade_type=MWEB";
            } else {
                // With no prepay id the query still opens with "?", so the extra parameters can
                // follow with "&".
                postfix = "?trade_type=MWEB";
            }

            requestUrl.append(postfix);
            if (extraJson != null) {
                for (String key : extraJson.keySet()) {
                    Object v = extraJson.get(key);
                    if (v instanceof String && !TextUtils.isEmpty((String) v)) {
                        requestUrl.append("&" + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode((String) v,
                                "UTF-8"));
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            FastLogUtils.w(TAG, "encode url exception.");
            // Encoding failures and launch exceptions both report code 203.
            notifyFail(203, "encode url exception", callback);
            return;
        }

        try {
            String finalUrl = requestUrl.toString();
            H5PayLauncher.launch(activity, finalUrl, null, new PayResultCallback(callback, finalUrl));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "startActivity failed.");
            notifyFail(203, "service unable", callback);
        }
    }

    private void payByWebWithReferer(Activity activity, String refererUrl, JSONObject extraJson, JSCallback callback) {
        // A null extra makes this line throw, and pay's catch then reports code 202.
        String mWebUrl = extraJson.getString(MWEBURL);
        if (TextUtils.isEmpty(mWebUrl)) {
            notifyFail(202, "wxpay with referer should set mweb_url", callback);
            return;
        }
        FastLogUtils.i(TAG, "payByWeb mWebUrl=" + mWebUrl);

        try {
            // The referer URL reaches the dialog as a Referer header, and mweb_url is loaded as
            // given, with no parameters added.
            H5PayLauncher.launch(activity, mWebUrl, refererUrl, new PayResultCallback(callback, mWebUrl));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "startActivity failed.");
            notifyFail(203, "service unable", callback);
        }
    }

    private static class PayResultCallback implements PayCallback {
        private JSCallback callback;
        private String finalUrl;

        private PayResultCallback(JSCallback callback, String finalUrl) {
            this.callback = callback;
            this.finalUrl = finalUrl;
        }

        @Override
        public void onSuccess() {
            if (callback != null) {
                JSONObject payResult = new JSONObject();
                // The success result returns the exact URL handed to the dialog, together with
                // code 0.
                payResult.put(FINAL_H5_URL, finalUrl);
                payResult.put(CODE, SUCCESS);
                callback.invoke(Result.builder().success(payResult));
            }
        }
    }

    @JSMethod(uiThread = false)
    public String getType() {
        // When isChinaCountry is false or the app is not installed, the answer is "none"; "MWEB"
        // is the only other value returned.
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            return NONE;
        }
        if (isWXInstalled(this.mWXSDKInstance.getContext())) {
            return WEB;
        } else {
            return NONE;
        }
    }

    @JSMethod(uiThread = false)
    public void payScoreEnable(String params, JSCallback callback) {
        // Always fails with code 1002 and does not read params.
        notifyFail(WX_PAY_SCRORE_NOT_SUPPORT, "wx pay score not support.", callback);
    }

    /**
     * Runs on the UI thread because the payment path shows a dialog fragment.
     */
    @JSMethod(uiThread = true)
    public void pay(String params, JSCallback callback) {
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("This feature is not supported in current service country!",
                        205));
            }
            return;
        }
        // The feature is marked as used before the install check, so it is recorded even when
        // payment then fails.
        modifyUsedService();
        Context context = mWXSDKInstance.getContext();
        if (!isWXInstalled(context)) {
            notifyFail(WX_NOT_INSTALLED, "wxpay app not installed!", callback);
            return;
        }

        // When params are empty or the context is not an Activity, pay returns without invoking
        // the callback.
        if (!TextUtils.isEmpty(params) && context instanceof Activity) {
            try {
                JSONObject result = JSON.parseObject(params);
                String prepayId = result.getString(PREPARE_PAYID);
                String refererUrl = result.getString(REFERER);
                JSONObject extra = result.getJSONObject(EXTRA);
                // A non-empty referer takes precedence over the configured h5 url, even when the
                // config only supports app payment.
                if (!TextUtils.isEmpty(refererUrl)) {
                    payByWebWithReferer((Activity) context, refererUrl, extra, callback);
                } else if (!isOnlySupportAppPay()) {
                    // 没有referer使用rpk配置的url支付
                    payByWeb((Activity) context, prepayId, extra, callback);
                } else {
                    // Reached when the config only supports app payment; this branch only logs and
                    // does not invoke the callback.
                    FastLogUtils.d(TAG, "Other cases.");
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG, "wx pay exception.");
                // Any parse error or runtime exception from the chosen path is reported as code
                // 202.
                notifyFail(202, "wxpay not avaliable!", callback);
            }
        }
    }
}
