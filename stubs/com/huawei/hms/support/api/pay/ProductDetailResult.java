// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.pay.ProductDetailResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductFailObject;
import java.util.List;

public class ProductDetailResult {
    public Status getStatus() {
        return null;
    }

    public String getRequestId() {
        return null;
    }

    public List<ProductDetail> getProductList() {
        return new java.util.ArrayList<>();
    }

    public List<ProductFailObject> getFailList() {
        return new java.util.ArrayList<>();
    }
}
