// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.pay.PayReq, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public Object productName;  // TODO type: payReq.productName = CommonUtils2.castTo(goodsInfo.get("productName"), String.class, true);

    public Object productDesc;  // TODO type: payReq.productDesc = CommonUtils2.castTo(goodsInfo.get("productDesc"), String.class, true);

    public Object merchantId;  // TODO type: payReq.merchantId = CommonUtils2.castTo(goodsInfo.get("merchantId"), String.class, true);

    public Object applicationID;  // TODO type: payReq.applicationID = CommonUtils2.castTo(goodsInfo.get("applicationID"), String.class, true);

    public Object amount;  // TODO type: payReq.amount = CommonUtils2.castTo(goodsInfo.get("amount"), String.class, true);

    public Object requestId;  // TODO type: payReq.requestId = CommonUtils2.castTo(goodsInfo.get("requestId"), String.class, true);

    public Object sdkChannel;  // TODO type: payReq.sdkChannel = (Integer) goodsInfo.get("sdkChannel");

    public Object urlVer;  // TODO type: payReq.urlVer = CommonUtils2.castTo(goodsInfo.get("urlver"), String.class, true);

    public Object sign;  // TODO type: payReq.sign = CommonUtils2.castTo(goodsInfo.get("sign"), String.class, true);

    public Object merchantName;  // TODO type: payReq.merchantName = CommonUtils2.castTo(goodsInfo.get("merchantName"), String.class, true);

    public Object serviceCatalog;  // TODO type: payReq.serviceCatalog = CommonUtils2.castTo(goodsInfo.get("serviceCatalog"), String.class, true);

    public Object extReserved;  // TODO type: payReq.extReserved = CommonUtils2.castTo(goodsInfo.get("extReserved"), String.class, true);

    public Object country;  // TODO type: payReq.country = CommonUtils2.castTo(goodsInfo.get("country"), String.class, true);

    public Object currency;  // TODO type: payReq.currency = CommonUtils2.castTo(goodsInfo.get("currency"), String.class, true);

    public Object expireTime;  // TODO type: payReq.expireTime = CommonUtils2.castTo(goodsInfo.get("expireTime"), String.class, true);

    public Object validTime;  // TODO type: payReq.validTime = (Integer) goodsInfo.get("validTime");

    public Object url;  // TODO type: payReq.url = CommonUtils2.castTo(goodsInfo.get("url"), String.class, true);

    public Object partnerIDs;  // TODO type: payReq.partnerIDs = CommonUtils2.castTo(goodsInfo.get("partnerIDs"), String.class, true);
}
