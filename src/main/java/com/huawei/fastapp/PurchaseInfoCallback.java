package com.huawei.fastapp;

import com.huawei.hms.support.api.pay.PurchaseInfoResult;

/**
 * Callback interface for getting purchase information.
 */
public interface PurchaseInfoCallback extends IndexedResultCallback<PurchaseInfoResult> {
}
