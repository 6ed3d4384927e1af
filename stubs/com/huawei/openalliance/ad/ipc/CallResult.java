// Stands in for the maker's ads SDK (openalliance): com.huawei.openalliance.ad.ipc.CallResult, with only the members this project calls.
// AUTOGEN
package com.huawei.openalliance.ad.ipc;

import com.huawei.hms.ads.consent.bean.network.ConsentConfigRsp;

public class CallResult<T> {
    public int getCode() {
        return 0;
    }

    public boolean getData() {
        return false;
    }
}
