/*
 * Android Service whose only real work is starting the DebugManager singleton when the service is
 * created. Binding is not offered, and the start and destroy callbacks just log before using the
 * Service defaults.
 */
package com.huawei.fastapp.app.debug;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.fastapp.inspector.debug.DebugManager;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * the debug service that starts the debug manager
 */
public class DebugService extends Service {
    private static final String TAG = "DebugService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FastLogUtils.i(TAG, "onCreate--->");
        DebugManager debugManager = DebugManager.getInstance(this);
        // Runs on every onCreate, so the manager is started again each time the service is
        // recreated.
        debugManager.start();
    }

    @Override
    public void onDestroy() {
        FastLogUtils.i(TAG, "onDestroy--->");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FastLogUtils.i(TAG, "onStartCommand--->");
        return super.onStartCommand(intent, flags, startId);
    }
}
