/*
 * Holds what is needed to open the purchase screen once authorization finishes, and serves as the
 * AuthListener for that step. On failure it sends code 1002 to the page callback and reports the
 * failure through hwPay. On success it asks the IAP client for the stored package to start the
 * activity. The success and failure listeners both read this object's fields.
 */
package com.huawei.fastapp.api.service.hmspay;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

class PurchaseAuthCallback implements AuthListener {

    /**
     * These package-private final fields let StartIapSuccessListener and StartIapFailureListener
     * reach the activity, context, callback and hwPay when the asynchronous call completes.
     */
    final Activity activity;
    final Context context;
    final JSCallback callback;
    final HwPay hwPay;
    final String packageName;
    final StartIapActivityReq request;

    PurchaseAuthCallback(HwPay hwPay, Activity activity, String packageName, StartIapActivityReq request,
                         JSCallback callback, Context context) {
        this.hwPay = hwPay;
        this.activity = activity;
        this.packageName = packageName;
        this.request = request;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onAuthFailed(int errorCode) {
        // The page and the BI report both get the fixed code 1002 and the same message, whatever
        // errorCode was passed in.
        callback.invoke(Result.builder().fail("startIapActivity authorize configAuth fail",
                1002));
        hwPay.reportToBI(1002, "startIapActivity authorize configAuth fail");
    }

    @Override
    public void onAuthSuccess() {
        FastLogUtils.i("HwPay", " configAuthSUC");
        //huawei iap直接调用startIapActivity 方法
        Iap.getIapClient(activity, packageName)
            .startIapActivity(request)
            .addOnSuccessListener(new StartIapSuccessListener(this))
            .addOnFailureListener(new StartIapFailureListener(this));
    }
}
