/*
 * Handles a failed attempt to start the purchase activity. It first sends the failure to the page
 * callback through HwPayUtils.invokeFailure, then reports it. An IapApiException is reported with
 * its status code and error string through hwPay.reportToBI. Any other exception is reported as
 * app usage with code 200 through the BI adapter, when one is set.
 */
package com.huawei.fastapp.api.service.hmspay;

import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.commons.bi.BiEventHelper;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.support.api.client.Status;
import com.taobao.weex.WXSDKManager;

class StartIapFailureListener implements FailureCallback {

    final PurchaseAuthCallback purchaseAuthCallback;

    StartIapFailureListener(PurchaseAuthCallback purchaseAuthCallback) {
        this.purchaseAuthCallback = purchaseAuthCallback;
    }

    @Override
    public void onFailure(Exception e) {
        FastLogUtils.e("HwPay", "startIapActivity fail");
        HwPayUtils.invokeFailure(purchaseAuthCallback.callback, e);
        if (e instanceof IapApiException) {
            IapApiException apiException = (IapApiException) e;
            Status status = apiException.getStatus();
            // The page received the status message through invokeFailure, while BI gets the error
            // string, so the two texts can differ.
            purchaseAuthCallback.hwPay.reportToBI(status.getStatusCode(), status.getErrorString());
        } else {
            BiReporter mBiAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
            // When no BI adapter is set, a failure that is not an IapApiException reaches only the
            // page callback.
            if (mBiAdapter != null) {
                mBiAdapter.reportAppUsage(purchaseAuthCallback.context,
                        BiEventHelper.getSrcPackageName(purchaseAuthCallback.hwPay.mWXSDKInstance),
                        BiEventHelper.getSrcPagePath(purchaseAuthCallback.hwPay.mWXSDKInstance),
                        "HwPay", "200",
                        "startIapActivity fail");
            }
        }
    }
}
