// Stands in for the maker's payment kit (HMS Pay): com.huawei.hms.support.api.entity.pay.ProductDetailRequest, a request whose fields the caller sets.
package com.huawei.hms.support.api.entity.pay;

public class ProductDetailRequest {
    public String merchantId;

    public String applicationID;

    public String productNos;

    public String requestId;
}
