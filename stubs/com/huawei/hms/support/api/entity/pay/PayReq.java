// Stands in for the maker's payment kit (HMS Pay): com.huawei.hms.support.api.entity.pay.PayReq, a request whose fields the caller sets.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public String productName;

    public String productDesc;

    public String merchantId;

    public String applicationID;

    public String amount;

    public String requestId;

    public Integer sdkChannel;

    public String urlVer;

    public String sign;

    public String merchantName;

    public String serviceCatalog;

    public String extReserved;

    public String country;

    public String currency;

    public String expireTime;

    public Integer validTime;

    public String url;

    public String partnerIDs;
}
