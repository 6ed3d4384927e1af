// Stands in for the maker's older in-app purchase API (HMS IAP): com.huawei.hms.support.api.entity.iap.GetPurchaseReq.
package com.huawei.hms.support.api.entity.iap;

public class GetPurchaseReq implements com.huawei.hms.core.aidl.IMessageEntity {
    private int priceType;

    private String continuationToken;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getContinuationToken() {
        return continuationToken;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }
}
