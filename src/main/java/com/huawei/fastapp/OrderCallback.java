/*
 * Indexed result callback fixed to OrderResult payment outcomes; adds nothing.
 */
package com.huawei.fastapp;

import com.huawei.hms.support.api.pay.OrderResult;

public interface OrderCallback extends IndexedResultCallback<OrderResult> {
}
