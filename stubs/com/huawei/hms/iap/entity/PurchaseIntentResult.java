// Stands in for the maker's in-app purchase kit (HMS IAP): com.huawei.hms.iap.entity.PurchaseIntentResult, the purchase screen to show.
package com.huawei.hms.iap.entity;

public class PurchaseIntentResult extends com.huawei.hms.support.api.client.Result {
    private int returnCode;

    private String errMsg;

    private String paymentData;

    private String paymentSignature;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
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
}
