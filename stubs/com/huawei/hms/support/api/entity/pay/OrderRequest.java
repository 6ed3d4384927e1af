// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.pay.OrderRequest, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.entity.pay;

public class OrderRequest {
    public Object requestId;  // TODO type: request.requestId = param.getString("requestId");

    public Object merchantId;  // TODO type: request.merchantId = param.getString("merchantId");

    public Object keyType;  // TODO type: request.keyType = param.getString("keyType");

    public Object time;  // TODO type: request.time = param.getString("time");

    public Object sign;  // TODO type: request.sign = param.getString("sign");
}
