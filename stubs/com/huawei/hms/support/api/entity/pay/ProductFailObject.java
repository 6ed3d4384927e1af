// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.pay.ProductFailObject, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.entity.pay;

public class ProductFailObject {
    public String getProductNo() {
        return null;
    }

    public String getCode() {
        return null;
    }

    public String getMsg() {
        return null;
    }
}
