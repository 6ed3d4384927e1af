// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    public String getConsumePurchaseData() {
        return null;
    }

    public boolean getDataSignature() {
        return false;
    }

    public int getReturnCode() {
        return 0;
    }

    public String getErrMsg() {
        return null;
    }
}
