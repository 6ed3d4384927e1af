// Stands in for the maker's secure-coding library (com.huawei.secure.android.common) under a shrunk name: g.d is its SafeService, a Service whose start intent is read safely.
package com.huawei.secure.android.common.g;

import android.app.Service;
import android.content.Intent;

import com.huawei.secure.android.common.intent.SafeIntent;

public abstract class d extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent == null ? null : new SafeIntent(intent), flags, startId);
    }
}
