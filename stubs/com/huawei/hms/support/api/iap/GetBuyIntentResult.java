// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.iap.GetBuyIntentResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.iap;

public class GetBuyIntentResult {
    private int returnCode;
    private String paymentData;
    private String paymentSignature;
    private String inAppPurchaseData;
    private String inAppSignature;

    public void setReturnCode(int a0) {
        this.returnCode = a0;
    }

    public void setPaymentData(String a0) {
        this.paymentData = a0;
    }

    public void setPaymentSignature(String a0) {
        this.paymentSignature = a0;
    }

    public void setInAppPurchaseData(String a0) {
        this.inAppPurchaseData = a0;
    }

    public void setInAppSignature(String a0) {
        this.inAppSignature = a0;
    }
}
