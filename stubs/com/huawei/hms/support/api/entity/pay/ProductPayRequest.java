// Stands in for the maker's payment kit (HMS Pay): com.huawei.hms.support.api.entity.pay.ProductPayRequest, a request whose fields the caller sets.
package com.huawei.hms.support.api.entity.pay;

public class ProductPayRequest {
    public String merchantId;

    public String applicationID;

    public String productNo;

    public String requestId;

    public Integer sdkChannel;

    public String urlVer;

    public String url;

    public String merchantName;

    public String serviceCatalog;

    public String extReserved;

    public String sign;
}
