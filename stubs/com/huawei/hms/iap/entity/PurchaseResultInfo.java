// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.iap.entity.PurchaseResultInfo, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {
    public int getReturnCode() {
        return 0;
    }

    public String getErrMsg() {
        return null;
    }

    public String getInAppDataSignature() {
        return null;
    }

    public String getInAppPurchaseData() {
        return null;
    }
}
