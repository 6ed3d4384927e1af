/*
 * Relays a location broadcast to AutoHomeService, copying its extras unchanged. It first checks
 * privacy agreement, a non-null context and intent, the exact action string and login. Any failed
 * check logs a warning and drops the broadcast.
 */
package com.huawei.carkit.smarthome.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.carkit.baselibrary.app.AppContext;
import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.hwaccount.AccountManager;
import com.huawei.carkit.smarthome.services.AutoHomeService;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * Receives the fence type broadcast and forwards it to AutoHomeService.
 */
public class HomeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppContext.getInstance().isPrivacyAgreed(1)) {
            Logger2.warn("No privacy permission.1");
            return;
        }
        if (context == null || intent == null) {
            Logger2.warn("intent is null");
            return;
        }

        if (!"com.huawei.intelligentcar.location.send".equals(intent.getAction())) {
            Logger2.warn("Unknown fenceType");
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            Logger2.warn("The account has not logged in.");
            return;
        }
        // Extras are read through SafeIntent, and a broadcast without extras leaves nothing to
        // forward.
        Bundle extras = new SafeIntent(intent).getExtras();
        if (extras == null) {
            Logger2.warn("Bundle is null");
            return;
        }
        Intent idReceiver = new Intent(context, AutoHomeService.class);
        // All extras are copied, so AutoHomeService reads fence_type under the same key the
        // broadcast used.
        idReceiver.putExtras(extras);
        context.startService(idReceiver);
    }
}
