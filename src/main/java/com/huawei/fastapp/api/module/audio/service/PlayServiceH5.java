/*
 * Play service variant that reuses StatusBarReceiver5 but registers it for its own H5 action,
 * which keeps its broadcasts apart from PlayService5. It accepts only senders holding
 * permissionName.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.content.IntentFilter;

import com.huawei.fastapp.StatusBarReceiver5;

public class PlayServiceH5 extends BasePlayService {

    @Override
    protected void registerStatusBarReceiver() {
        statusBarReceiver = new StatusBarReceiver5();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fastapp.module.audio.STATUS_BAR_ACTIONSH5");
        registerReceiver(statusBarReceiver, intentFilter, permissionName, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
