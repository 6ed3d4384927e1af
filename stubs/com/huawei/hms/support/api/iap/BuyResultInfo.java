// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.iap.BuyResultInfo, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.iap;

public class BuyResultInfo {
    private int returnCode;
    private String errMsg;
    private String inAppPurchaseData;
    private String inAppDataSignature;

    public void setReturnCode(int a0) {
        this.returnCode = a0;
    }

    public void setErrMsg(String a0) {
        this.errMsg = a0;
    }

    public void setInAppPurchaseData(String a0) {
        this.inAppPurchaseData = a0;
    }

    public void setInAppDataSignature(String a0) {
        this.inAppDataSignature = a0;
    }

    public String getReturnCode() {
        return null;
    }
}
