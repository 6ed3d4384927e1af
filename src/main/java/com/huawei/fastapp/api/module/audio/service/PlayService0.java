/*
 * A numbered play-service variant whose only change is the status-bar receiver, which listens on
 * its own action with a StatusBarReceiver, keeping its broadcasts apart from the base service and
 * the other variants.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.fastapp.StatusBarReceiver;

public class PlayService0 extends BasePlayService {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void registerStatusBarReceiver() {
        statusBarReceiver = new StatusBarReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        // Same permission as the base class; only the action and the receiver class differ.
        localIntentFilter.addAction("fastapp.module.audio.STATUS_BAR_ACTIONS0");
        registerReceiver(statusBarReceiver, localIntentFilter, permissionName, null);//启动receiver
    }

}
