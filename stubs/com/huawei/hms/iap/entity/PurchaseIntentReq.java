// Stands in for the maker's in-app purchase kit (HMS IAP): com.huawei.hms.iap.entity.PurchaseIntentReq, a request to buy a product (read from JSON).
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private String productId;

    private int priceType;

    private String developerPayload;

    private String signatureAlgorithm;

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

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }
}
