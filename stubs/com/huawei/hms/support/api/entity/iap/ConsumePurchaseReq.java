// Stands in for the maker's older in-app purchase API (HMS IAP): com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq.
package com.huawei.hms.support.api.entity.iap;

public class ConsumePurchaseReq implements com.huawei.hms.core.aidl.IMessageEntity {
    private String purchaseToken;

    private String developerChallenge;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getDeveloperChallenge() {
        return developerChallenge;
    }

    public void setDeveloperChallenge(String developerChallenge) {
        this.developerChallenge = developerChallenge;
    }
}
