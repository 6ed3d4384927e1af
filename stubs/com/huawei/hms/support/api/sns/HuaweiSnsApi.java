// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.sns.HuaweiSnsApi, the sharing API.
package com.huawei.hms.support.api.sns;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.sns.SnsMsg;

public interface HuaweiSnsApi {
    PendingResult<IntentResult> getMsgSendIntent(HuaweiApiClient client, SnsMsg msg, int targetType,
        boolean needResult);
}
