// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.iap.entity.PurchaseIntentResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    public Status getStatus() {
        return null;
    }

    public int getReturnCode() {
        return 0;
    }
}
