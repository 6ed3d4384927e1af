// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.iap.GetPurchaseResp, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.entity.iap;

public class GetPurchaseResp {
    public String getReturnCode() {
        return null;
    }

    public String getErrMsg() {
        return null;
    }

    public String getContinuationToken() {
        return null;
    }

    public String getItemList() {
        return null;
    }

    public String getInAppPurchaseDataList() {
        return null;
    }

    public String getInAppSignatureList() {
        return null;
    }

    public int getCommonStatus() {
        return 0;
    }

    public String getPlacedInappPurchaseDataList() {
        return null;
    }

    public String getPlacedInappSignatureList() {
        return null;
    }
}
