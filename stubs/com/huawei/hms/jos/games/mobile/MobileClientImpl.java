// Stands in for the maker's game services kit (com.huawei.hms.jos.games): mobile.MobileClientImpl. The mobile-number check runs in HMS Core, which is not on
// this device: every check fails.
package com.huawei.hms.jos.games.mobile;

import android.app.Activity;

import com.huawei.fastapp.AggregateTask;
import com.huawei.fastapp.Task3;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.jos.games.MobileClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class MobileClientImpl implements MobileClient {
    private final Activity activity;

    private final AuthHuaweiId authHuaweiId;

    private String subAppId;

    public MobileClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        this.activity = activity;
        this.authHuaweiId = authHuaweiId;
    }

    @Override
    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    private static Task3<CheckResult> unavailable() {
        AggregateTask<CheckResult> task = new AggregateTask<>();
        task.setException(new ApiException(new Status(HuaweiApi.SERVICE_MISSING, "HMS Core is not available")));
        return task;
    }

    /**
     * Neither overload reads its arguments or the stored subAppId. The real client bases its check
     * on the number and app it is given.
     */
    @Override
    public Task3<CheckResult> checkMobile(String mobile, String mcc, String appId, String signature, String nonceStr,
        String timeStamp) {
        return unavailable();
    }

    @Override
    public Task3<CheckResult> checkMobile(String mobile, String mcc, String appId, String signature, String nonceStr,
        String timeStamp, String userId) {
        return unavailable();
    }
}
