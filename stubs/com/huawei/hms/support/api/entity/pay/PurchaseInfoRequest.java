// Stands in for the maker's payment kit (HMS Pay): com.huawei.hms.support.api.entity.pay.PurchaseInfoRequest, a request whose fields the caller sets.
package com.huawei.hms.support.api.entity.pay;

public class PurchaseInfoRequest {
    public String merchantId;

    public String appId;

    public String priceType;

    public String productId;

    public long ts;

    public long pageNo;

    public String sign;
}
