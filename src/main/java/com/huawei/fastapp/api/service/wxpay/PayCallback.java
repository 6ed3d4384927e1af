/*
 * Callback through which the payment dialog reports a completed request.
 */
package com.huawei.fastapp.api.service.wxpay;

public interface PayCallback {
    void onSuccess();
}
