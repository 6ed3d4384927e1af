// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.pay.PurchaseInfoResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PurchaseInfo;
import java.util.List;

public class PurchaseInfoResult {
    public Status getStatus() {
        return null;
    }

    public List<PurchaseInfo> getPurchaseInfoList() {
        return new java.util.ArrayList<>();
    }

    public long getPageCount() {
        return 0L;
    }

    public int getRtnCode() {
        return 0;
    }

    public String getSign() {
        return null;
    }
}
