package com.huawei.fastapp;

import com.huawei.hms.support.api.pay.PayResultInfo;

/**
 * Listener for payment result
 */
public interface PayResultListener extends IndexedResultCallback<PayResultInfo> {
}
