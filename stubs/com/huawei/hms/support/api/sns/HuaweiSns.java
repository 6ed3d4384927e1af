// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.sns.HuaweiSns, the sharing API for HuaweiApiClient.
// Without HMS Core, asking for the share screen answers with a failed status and no Intent.
package com.huawei.hms.support.api.sns;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.SnsMsg;

public class HuaweiSns {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("HuaweiSns.API");

    public static final HuaweiSnsApi HuaweiSnsApi = new HuaweiSnsApi() {
        @Override
        public PendingResult<IntentResult> getMsgSendIntent(HuaweiApiClient client, SnsMsg msg, int targetType,
            boolean needResult) {
            PendingResult<IntentResult> result = new PendingResult<IntentResult>() {
            };
            result.setResult(new IntentResult(new Status(ConnectionResult.SERVICE_MISSING, "HMS Core is not available"), null));
            return result;
        }
    };
}
