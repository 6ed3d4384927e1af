// Stands in for the maker's older in-app purchase API (HMS IAP): com.huawei.hms.support.api.iap.GetBuyIntentResult.
package com.huawei.hms.support.api.iap;

public class GetBuyIntentResult extends com.huawei.hms.support.api.client.Result {
    private int returnCode;

    private String paymentData;

    private String paymentSignature;

    private String inAppPurchaseData;

    private String inAppSignature;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getPaymentData() {
        return paymentData;
    }

    public void setPaymentData(String paymentData) {
        this.paymentData = paymentData;
    }

    public String getPaymentSignature() {
        return paymentSignature;
    }

    public void setPaymentSignature(String paymentSignature) {
        this.paymentSignature = paymentSignature;
    }

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }

    public void setInAppPurchaseData(String inAppPurchaseData) {
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public String getInAppSignature() {
        return inAppSignature;
    }

    public void setInAppSignature(String inAppSignature) {
        this.inAppSignature = inAppSignature;
    }
}
