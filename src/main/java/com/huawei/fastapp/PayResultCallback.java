/*
 * Narrows the indexed result callback to carry product payment result info.
 */
package com.huawei.fastapp;

import com.huawei.hms.support.api.pay.ProductPayResultInfo;

public interface PayResultCallback extends IndexedResultCallback<ProductPayResultInfo> {
}
