/*
 * Finishes the purchase-start step once the IAP client answers. A non-null result starts its
 * activity from the stored Activity and then reports success to the page. A null result, or any
 * exception while starting, sends a failure with code 200 to the page. When a BI adapter is set,
 * that failure is also reported with a message naming the case.
 */
package com.huawei.fastapp.api.service.hmspay;

import com.huawei.fastapp.OnSuccessListener;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.commons.bi.BiEventHelper;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.Result;

class StartIapSuccessListener implements OnSuccessListener<StartIapActivityResult> {

    final PurchaseAuthCallback purchaseAuthCallback;

    StartIapSuccessListener(PurchaseAuthCallback purchaseAuthCallback) {
        this.purchaseAuthCallback = purchaseAuthCallback;
    }

    @Override
    public void onSuccess(StartIapActivityResult startIapActivityResult) {
        FastLogUtils.i("HwPay", "startIapActivity success user=");
        try {
            if (startIapActivityResult != null) {

                // Success goes to the page only after startActivity returns. If startActivity
                // throws, the catch below sends a failure instead.
                startIapActivityResult.startActivity(purchaseAuthCallback.activity);
                purchaseAuthCallback.callback.invoke(Result.builder().success());
            } else {
                purchaseAuthCallback.callback.invoke(Result.builder().fail("startIapActivity result is null", 200));
                // A BI report is sent only on the null-result and exception paths; a successful
                // start reports nothing to BI here.
                BiReporter mBiAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
                if (mBiAdapter != null) {
                    mBiAdapter.reportAppUsage(purchaseAuthCallback.context,
                            BiEventHelper.getSrcPackageName(purchaseAuthCallback.hwPay.mWXSDKInstance),
                            BiEventHelper.getSrcPagePath(purchaseAuthCallback.hwPay.mWXSDKInstance),
                            "HwPay", "200", "startIapActivity result is null");
                }
            }
        } catch (Exception e) {
            // The exception is not passed on: the page gets a fixed message and code 200, and BI
            // gets its own fixed text that differs from the null-result case.
            FastLogUtils.e("startIapActivity Exception");
            purchaseAuthCallback.callback.invoke(Result.builder().fail("startIapActivity Exception", 200));
            BiReporter mBiAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
            if (mBiAdapter != null) {
                mBiAdapter.reportAppUsage(purchaseAuthCallback.context,
                        BiEventHelper.getSrcPackageName(purchaseAuthCallback.hwPay.mWXSDKInstance),
                        BiEventHelper.getSrcPagePath(purchaseAuthCallback.hwPay.mWXSDKInstance),
                        "HwPay", "200",
                        "startIapActivity fail cause Exception");
            }
        }
    }
}
