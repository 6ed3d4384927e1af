// Stands in for the maker's HMS agent library under a shrunk name: pay.g.e is the callback of a product pay, told its return code and result.
package com.huawei.android.hms.agent.pay.g;

import com.huawei.hms.support.api.pay.ProductPayResultInfo;

public interface e {
    void onResult(int retCode, ProductPayResultInfo result);
}
