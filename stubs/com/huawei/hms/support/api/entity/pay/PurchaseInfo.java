// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.pay.PurchaseInfo, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.entity.pay;

public class PurchaseInfo {
    public String getRequestId() {
        return null;
    }

    public String getAppId() {
        return null;
    }

    public String getMerchantId() {
        return null;
    }

    public String getProductId() {
        return null;
    }

    public String getTradeTime() {
        return null;
    }
}
