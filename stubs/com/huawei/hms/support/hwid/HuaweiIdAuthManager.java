// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.hwid.HuaweiIdAuthManager, which hands out the sign-in service and reads the sign-in screen's answer.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.AggregateTask;
import com.huawei.fastapp.Task3;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    /** No sign-in screen ran here, so no account comes back from it. */
    public static Task3<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        AggregateTask<AuthHuaweiId> task = new AggregateTask<>();
        task.setException(new ApiException(new Status(HuaweiIdAuthService.NOT_LOGGED_IN, "no account is signed in")));
        return task;
    }

    public static AuthHuaweiId getAuthResult() {
        return null;
    }
}
