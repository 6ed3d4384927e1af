// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.j0 (shrunk name), the callback told whether the game
// assistant app could be installed or updated.
package com.huawei.hms.game;

import android.app.Activity;

import com.huawei.hms.support.log.HMSLog;

public class j0 {
    private final Activity activity;

    public j0(Activity activity) {
        this.activity = activity;
    }

    public void a(int resultCode) {
        HMSLog.i("GameAssistantCallback", "install result " + resultCode + " for " + activity);
    }
}
