// Stands in for the maker's HMS agent library under a shrunk name: pay.g.d is the callback of a pay, told its return code and result.
package com.huawei.android.hms.agent.pay.g;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface d {
    void onResult(int retCode, PayResultInfo result);
}
