// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.iap.IapApiException, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.iap;

import com.huawei.hms.support.api.client.Status;

public class IapApiException {
    public int getStatusCode() {
        return 0;
    }

    public Status getStatus() {
        return null;
    }
}
