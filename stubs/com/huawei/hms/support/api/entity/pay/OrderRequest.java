// Stands in for the maker's payment kit (HMS Pay): com.huawei.hms.support.api.entity.pay.OrderRequest, a request whose fields the caller sets.
package com.huawei.hms.support.api.entity.pay;

public class OrderRequest {
    public String requestId;

    public String merchantId;

    public String keyType;

    public String time;

    public String sign;
}
