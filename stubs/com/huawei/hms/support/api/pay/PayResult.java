// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.pay.PayResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.client.Status;

public class PayResult {
    public Status getStatus() {
        return null;
    }
}
