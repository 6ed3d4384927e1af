// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.ConfigRequester, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent;

import android.content.Context;
import com.huawei.hms.ads.consent.bean.network.ConsentConfigReq;
import com.huawei.hms.ads.consent.bean.network.ConsentConfigRsp;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

public class ConfigRequester {
    public Object requestConsentConfig(Context a0, ConsentConfigReq a1, RemoteCallResultCallback<ConsentConfigRsp> a2) {
        return null;
    }
}
