/*
 * An Android Service that refuses binding and stops itself in onCreate, so starting it does
 * nothing beyond bringing up the process it is declared to run in.
 */
package com.huawei.fastapp.app.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 用于在插件进程中预先启动的Service，创建后立即停止自身
 *
 */
public class RpkPreLoaderServiceEntry extends Service {

    private static final String TAG = "RpkPreLoaderServiceEntry";
    /**
     * Must be kept equal to this class's fully qualified name if the class is moved or renamed.
     */
    public static final String SERVICE_CLASS_NAME = "com.huawei.fastapp.app.plugin.RpkPreLoaderServiceEntry";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FastLogUtils.d(TAG, "[KPI-Plugin]onCreated()");
        // 不做任何的实质工作，获取了进程就立刻回收了
        stopSelf();
    }
}
