// Stands in for the maker's secure-coding library: com.huawei.secure.android.common.intent.SafeBroadcastReceiver,
// a receiver that hands subclasses a SafeIntent through onReceiveMsg and drops broadcasts that throw.
package com.huawei.secure.android.common.intent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            onReceiveMsg(context, new SafeIntent(intent));
        } catch (RuntimeException e) {
            Log.e("SafeBroadcastReceiver", "onReceiveMsg exception: " + e.getMessage());
        }
    }

    public abstract void onReceiveMsg(Context context, Intent intent);
}
