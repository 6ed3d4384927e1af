// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.pay.ProductDetail, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.entity.pay;

public class ProductDetail {
    public String getProductNo() {
        return null;
    }

    public String getMicrosPrice() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getCurrency() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getProductName() {
        return null;
    }

    public String getProductDesc() {
        return null;
    }
}
