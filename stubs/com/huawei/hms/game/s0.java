// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.s0 (shrunk name), which checks that the player signed in
// to the game service before a call. HMS Core is not on this device, so nobody is signed in.
package com.huawei.hms.game;

import android.app.Activity;

import com.huawei.fastapp.AggregateTask;
import com.huawei.fastapp.Task3;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class s0 {
    private final Activity activity;

    private final AuthHuaweiId authHuaweiId;

    public s0(Activity activity, AuthHuaweiId authHuaweiId) {
        this.activity = activity;
        this.authHuaweiId = authHuaweiId;
    }

    public Task3<Void> a() {
        AggregateTask<Void> task = new AggregateTask<>();
        task.setException(new ApiException(new Status(HuaweiApi.SERVICE_MISSING, "no signed-in game account")));
        return task;
    }
}
