// Stands in for the maker's HMS agent library under a shrunk name: pay.g.c is the callback of a purchase query, told its return code and result.
package com.huawei.android.hms.agent.pay.g;

import com.huawei.hms.support.api.pay.PurchaseInfoResult;

public interface c {
    void onResult(int retCode, PurchaseInfoResult result);
}
