package com.huawei.fastapp;

import com.huawei.hms.support.api.pay.ProductDetailResult;

/**
 * Product Detail Listener
 */
public interface ProductDetailListener extends IndexedResultCallback<ProductDetailResult> {
}
