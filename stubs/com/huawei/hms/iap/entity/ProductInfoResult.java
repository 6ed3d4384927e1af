// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.iap.entity.ProductInfoResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoResult {
    public int getReturnCode() {
        return 0;
    }

    public String getErrMsg() {
        return null;
    }

    public List<ProductInfo> getProductInfoList() {
        return new java.util.ArrayList<>();
    }
}
