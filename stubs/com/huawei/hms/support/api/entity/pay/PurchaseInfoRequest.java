// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.pay.PurchaseInfoRequest, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.entity.pay;

public class PurchaseInfoRequest {
    public Object merchantId;  // TODO type: purchaseInfoRequest.merchantId = paramJson.getString("merchantId");

    public Object appId;  // TODO type: purchaseInfoRequest.appId = paramJson.getString("appId");

    public Object priceType;  // TODO type: purchaseInfoRequest.priceType = paramJson.getString("priceType");

    public Object productId;  // TODO type: purchaseInfoRequest.productId = paramJson.getString("productId");

    public Object ts;  // TODO type: purchaseInfoRequest.ts = paramJson.getLong("ts");

    public Object pageNo;  // TODO type: purchaseInfoRequest.pageNo = paramJson.getLong("pageNo");

    public Object sign;  // TODO type: purchaseInfoRequest.sign = paramJson.getString("sign");
}
