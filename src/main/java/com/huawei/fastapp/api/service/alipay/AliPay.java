/*
 * Exposes Alipay to JavaScript pages as a Weex module whose two methods, getVersion and pay, both
 * require the agreement region to be China. pay checks the region and the order text, sets the
 * app's feature flag, then hands a Runnable to s.b.a. That Runnable builds a PayTask on the page's
 * Activity, calls payV2 and returns the result map as JSON. Parse or payment exceptions come back
 * through notifyParamError as a normal callback, while a non-Activity context gives a fail result
 * with code 200.
 */
package com.huawei.fastapp.api.service.alipay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.Iterator;
import java.util.Map;

/**
 * Public API, Paid APP: AliPay
 */
public class AliPay extends WXModule {
    private static final String TAG = "AliPay";

    private static final String PARAM_ERROR = "param error";
    private static final String ORDER = "orderInfo";
    private static final String DATA = "data";
    private static final String VERSION = "version";

    /**
     * Sets the feature flag for the current app's package name to true; when the instance is not a
     * FastSdkInstance the flag is left unchanged and only an error is logged.
     */
    private void modifyUsedService() {
        FastLogUtils.d(TAG, "modifyUsedService Used AliPay");
        if (mWXSDKInstance instanceof FastSdkInstance) {
            RuntimeAppInfo appInfo = ((FastSdkInstance) mWXSDKInstance).getPageConfig();
            AppRuntime.INSTANCE.setFeatureFlag(appInfo.getPackageName(), true);
        } else {
            FastLogUtils.e(TAG, "mWXSDKInstance can not cast to FastSDKInstance");
        }
    }

    /**
     * get version information of the AliPay
     *
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void getVersion(JSCallback callback) {
        // A null callback returns before the region check, so nothing is computed when no one can
        // receive the result.
        if (null == callback) {
            return;
        }

        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            callback.invoke(Result.builder().fail("This feature is not supported in current service country!", 205));
            return;
        }

        Context context = mWXSDKInstance.getContext();

        // When the context is not an Activity no result is sent, because PayTask is built from an
        // Activity.
        if (context instanceof Activity) {
            PayTask alipay = new PayTask((Activity) context);
            String version = alipay.getVersion();

            JSONObject data = new JSONObject();
            data.put(VERSION, version);

            callback.invoke(Result.builder().callback(data));
        }
    }

    /**
     * Sends a normal callback result, not a fail result, whose data field holds "param error"; a
     * null callback is ignored.
     */
    private void notifyParamError(JSCallback callback) {
        if (null != callback) {
            JSONObject data = new JSONObject();
            data.put(DATA, PARAM_ERROR);

            callback.invoke(Result.builder().callback(data));
        }
    }

    /**
     * pay
     *
     * @param orderInfo orderInfo
     * @param callback  callback
     */
    @JSMethod(uiThread = false)
    public void pay(final String orderInfo, final JSCallback callback) {
        FastLogUtils.i(TAG, "pay start ");

        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            if (null != callback) {
                callback.invoke(Result.builder().fail("This feature is not supported in current service country!",
                        205));
            }
            return;
        }

        if (TextUtils.isEmpty(orderInfo)) {
            FastLogUtils.e(TAG + " pay param empty");
            notifyParamError(callback);
            return;
        }

        // Runs before the Runnable is handed off, so the flag is set even when payment later
        // fails.
        modifyUsedService();

        s.b.a(new Runnable() {
            @Override
            public void run() {
                Context context = mWXSDKInstance.getContext();

                if (context instanceof Activity) {
                    try {
                        // orderInfo is itself a JSON string; only its "orderInfo" member is passed
                        // to payV2, e.g. {"orderInfo":"..."} sends the inner string.
                        String orderData = JSON.parseObject(orderInfo).getString(ORDER);

                        PayTask alipay = new PayTask((Activity) context);
                        Map<String, String> result = alipay.payV2(orderData, true);

                        // Each key and value of the payV2 result map becomes a string field in
                        // data, which is returned as the callback payload.
                        Iterator it = result.entrySet().iterator();
                        JSONObject data = new JSONObject();
                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            data.put((String) entry.getKey(), (String) entry.getValue());
                        }

                        if (null != callback) {
                            callback.invoke(Result.builder().callback(data));
                        }
                    } catch (Exception e) {
                        FastLogUtils.e(TAG + " pay error");
                        notifyParamError(callback);
                    }
                } else {
                    FastLogUtils.e(TAG + " pay context is not activity");
                    if (null != callback) {
                        callback.invoke(Result.builder().fail("AliPay pay error", 200));
                    }
                }
            }
        });
    }

}
