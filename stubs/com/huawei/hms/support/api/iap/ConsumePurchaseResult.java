// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.iap.ConsumePurchaseResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.iap;

public class ConsumePurchaseResult {
    private int returnCode;
    private String errMsg;
    private String consumePurchaseData;
    private String dataSignature;

    public void setReturnCode(int a0) {
        this.returnCode = a0;
    }

    public void setErrMsg(String a0) {
        this.errMsg = a0;
    }

    public void setConsumePurchaseData(String a0) {
        this.consumePurchaseData = a0;
    }

    public void setDataSignature(String a0) {
        this.dataSignature = a0;
    }
}
