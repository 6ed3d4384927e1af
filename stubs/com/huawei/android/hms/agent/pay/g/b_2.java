// Stands in for the maker's HMS agent library under a shrunk name: pay.g.b_2 is the callback of a product details, told its return code and result.
package com.huawei.android.hms.agent.pay.g;

import com.huawei.hms.support.api.pay.ProductDetailResult;

public interface b_2 {
    void onResult(int retCode, ProductDetailResult result);
}
