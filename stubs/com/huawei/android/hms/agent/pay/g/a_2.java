// Stands in for the maker's HMS agent library under a shrunk name: pay.g.a_2 is the callback of a order query, told its return code and result.
package com.huawei.android.hms.agent.pay.g;

import com.huawei.hms.support.api.pay.OrderResult;

public interface a_2 {
    void onResult(int retCode, OrderResult result);
}
