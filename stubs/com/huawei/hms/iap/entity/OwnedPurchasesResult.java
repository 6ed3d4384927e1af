// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.iap.entity.OwnedPurchasesResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    public int getReturnCode() {
        return 0;
    }

    public boolean getContinuationToken() {
        return false;
    }

    public String getErrMsg() {
        return null;
    }

    public List<String> getItemList() {
        return new java.util.ArrayList<>();
    }

    public List<String> getInAppPurchaseDataList() {
        return new java.util.ArrayList<>();
    }

    public String getInAppSignature() {
        return null;
    }

    public List<String> getPlacedInappPurchaseDataList() {
        return new java.util.ArrayList<>();
    }

    public String getPlacedInappSignatureList() {
        return null;
    }
}
