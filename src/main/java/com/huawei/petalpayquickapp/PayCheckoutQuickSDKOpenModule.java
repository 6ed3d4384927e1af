package com.huawei.petalpayquickapp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.HmsModuleBase;
import com.huawei.petalpaysdk.api.Pay;
import com.huawei.petalpaysdk.api.PayApi;
import com.huawei.petalpaysdk.entity.pay.MercOrderApply;
import com.huawei.petalpaysdk.entity.pay.PayResult;
import com.huawei.petalpaysdk.util.PayLogger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

/**
 * Pay CheckoutQuickSDK OpenModule, providing pay components for developers.
 */
public class PayCheckoutQuickSDKOpenModule extends HmsModuleBase
{
    // log TAG
    public static final String TAG = PayCheckoutQuickSDKOpenModule.class.getSimpleName();

    // KEY
    public static final String MERC_ORDER = "mercOrder";

    /**
     * get mercOrder JSONObject
     *
     * @param mercOrderApplyObject mercOrderApplyObject
     * @return mercOrder JSONObject
     */
    @JSMethod
    public JSONObject getMercOrder(JSONObject mercOrderApplyObject) {
        // A null argument is only logged, and the caller gets null.
        if (mercOrderApplyObject == null) {
            PayLogger.logError(TAG, "get null mercOrderApplyObject", null, false);
            return null;
        }
        // Gives null when the object has no mercOrder key.
        return mercOrderApplyObject.getJSONObject(MERC_ORDER);
    }

    /**
     * get MercOrderApply JSONObject
     *
     * @return JSONObject
     */
    @JSMethod
    public JSONObject getMercOrderApply() {
        // Template built from an empty MercOrderApply, so scripts fill fields under the names the
        // Java class uses.
        return (JSONObject) JSON.toJSON(new MercOrderApply());
    }

    /**
     * set mercOrder JSONObject
     *
     * @param mercOrderApplyObject mercOrderApplyObject
     * @param mercOrderObject mercOrderObject
     */
    @JSMethod
    public void setMercOrder(JSONObject mercOrderApplyObject, JSONObject mercOrderObject) {
        if (mercOrderApplyObject != null && mercOrderObject != null) {
            // Replaces any existing mercOrder. When either argument is null nothing changes and
            // only an error is logged.
            mercOrderApplyObject.put(MERC_ORDER, mercOrderObject);
            return;
        }
        PayLogger.logError(TAG, "get null mercOrderApplyObject or mercOrderObject", null, false);
    }

    /**
     * start quick app pay
     *
     * @param order json structure of MercOrderApply
     * @param callback callback
     */
    @JSMethod
    public void startQuickAppPay(String order, JSCallback callback) {
        PayLogger.init();
        if (this.mWXSDKInstance == null || this.mWXSDKInstance.getContext() == null
                || this.mWXSDKInstance.getContext().getApplicationContext() == null) {
            PayLogger.logError(TAG, "get context error", null, false);
        }
        PayApi payApi = Pay.initPay(this.mWXSDKInstance.getContext());
        // pay blocks up to 30 minutes waiting for the result, so it runs on its own thread and the
        // JS bridge thread stays free.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback runs on this worker thread after pay returns, including duplicate
                // and timed-out results.
                PayResult payResult = payApi.pay(order);
                // return the pay result to the caller
                callback.invoke(Result.builder().success(JSON.toJSON(payResult)));
            }
        }).start();
    }
}
