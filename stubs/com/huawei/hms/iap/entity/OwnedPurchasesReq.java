// Stands in for the maker's in-app purchase kit (HMS IAP): com.huawei.hms.iap.entity.OwnedPurchasesReq, a query of owned purchases (read from JSON).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    private String continuationToken;

    private String signatureAlgorithm;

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

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }
}
