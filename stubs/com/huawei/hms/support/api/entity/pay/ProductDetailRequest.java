// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.pay.ProductDetailRequest, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.entity.pay;

public class ProductDetailRequest {
    public Object merchantId;  // TODO type: productDetailRequest.merchantId = param.get("merchantId");

    public Object applicationID;  // TODO type: productDetailRequest.applicationID = param.get("applicationID");

    public Object productNos;  // TODO type: productDetailRequest.productNos = param.get("productNos");

    public Object requestId;  // TODO type: productDetailRequest.requestId = param.get("requestId");
}
