// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.pay.ProductPayRequest, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.entity.pay;

public class ProductPayRequest {
    public Object merchantId;  // TODO type: productPayRequest.merchantId = paramJson.getString("merchantId");

    public Object applicationID;  // TODO type: productPayRequest.applicationID = paramJson.getString("applicationID");

    public Object productNo;  // TODO type: productPayRequest.productNo = paramJson.getString("productNo");

    public Object requestId;  // TODO type: productPayRequest.requestId = paramJson.getString("requestId");

    public Object sdkChannel;  // TODO type: productPayRequest.sdkChannel = paramJson.getInteger("sdkChannel");

    public Object urlVer;  // TODO type: productPayRequest.urlVer = paramJson.getString("urlver");

    public Object url;  // TODO type: productPayRequest.url = paramJson.getString("url");

    public Object merchantName;  // TODO type: productPayRequest.merchantName = paramJson.getString("merchantName");

    public Object serviceCatalog;  // TODO type: productPayRequest.serviceCatalog = paramJson.getString("serviceCatalog");

    public Object extReserved;  // TODO type: productPayRequest.extReserved = paramJson.getString("extReserved");

    public Object sign;  // TODO type: productPayRequest.sign = paramJson.getString("sign");
}
