// Stands in for the maker's ads consent SDK (com.huawei.hms.ads.consent): ConfigRequester, which asks the consent server for its configuration. There is
// no consent server here: the answer is a network failure (code -1, no data).
package com.huawei.hms.ads.consent;

import android.content.Context;

import com.huawei.hms.ads.consent.bean.network.ConsentConfigReq;
import com.huawei.hms.ads.consent.bean.network.ConsentConfigRsp;
import com.huawei.openalliance.ad.ipc.CallResult;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

public class ConfigRequester {
    public void requestConsentConfig(Context context, ConsentConfigReq req,
        final RemoteCallResultCallback<ConsentConfigRsp> callback) {
        if (callback == null) {
            return;
        }
        AsyncTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                CallResult<ConsentConfigRsp> result = new CallResult<>();
                result.setCode(-1);
                result.setMsg("no consent server");
                callback.onRemoteCallResult("consent.config", result);
            }
        });
    }
}
