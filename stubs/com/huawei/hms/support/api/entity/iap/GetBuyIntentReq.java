// Stands in for the maker's older in-app purchase API (HMS IAP): com.huawei.hms.support.api.entity.iap.GetBuyIntentReq, a buy request with its nonce.
package com.huawei.hms.support.api.entity.iap;

import com.huawei.hms.core.aidl.IMessageEntity;

public class GetBuyIntentReq implements IMessageEntity {
    private String productId;

    private int priceType;

    private String developerPayload;

    private String nonce;

    public GetBuyIntentReq() {
    }

    public GetBuyIntentReq(GetBuyIntentReq other, String nonce) {
        if (other != null) {
            this.productId = other.productId;
            this.priceType = other.priceType;
            this.developerPayload = other.developerPayload;
        }
        this.nonce = nonce;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getNonce() {
        return nonce;
    }
}
