// Stands in for the maker's older in-app purchase API (HMS IAP): com.huawei.hms.support.api.iap.ConsumePurchaseResult.
package com.huawei.hms.support.api.iap;

public class ConsumePurchaseResult extends com.huawei.hms.support.api.client.Result {
    private int returnCode;

    private String errMsg;

    private String consumePurchaseData;

    private String dataSignature;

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

    public String getConsumePurchaseData() {
        return consumePurchaseData;
    }

    public void setConsumePurchaseData(String consumePurchaseData) {
        this.consumePurchaseData = consumePurchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }
}
