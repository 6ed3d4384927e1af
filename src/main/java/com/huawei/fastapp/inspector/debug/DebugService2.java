/*
 * Starts the debug session through DebugManager when the service is created; the service cannot be
 * bound.
 */
package com.huawei.fastapp.inspector.debug;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.fastapp.inspector.log.InspectorLogger;

/**
 * 专门启动调试功能后台服务
 *
 */
public class DebugService2 extends Service {
    private static final String TAG = "DebugService";

    @Override
    public @Nullable
    IBinder onBind(Intent intent) {
        // Null tells the system that clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        InspectorLogger.info(TAG, "onCreate--->");
        // Runs on every creation; DebugManager's socket manager skips the connect if its socket is
        // not idle.
        DebugManager.getInstance(this).start();
    }

    @Override
    public void onDestroy() {
        InspectorLogger.info(TAG, "onDestroy--->");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        InspectorLogger.info(TAG, "onStartCommand--->");
        // Leaves the restart policy to the base Service implementation.
        return super.onStartCommand(intent, flags, startId);
    }
}
