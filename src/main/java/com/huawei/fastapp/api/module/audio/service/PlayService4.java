/*
 * Play service variant that listens for status-bar commands on its own action with
 * StatusBarReceiver4. It accepts only broadcasts from senders holding permissionName; onCreate
 * just defers to BasePlayService.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.content.IntentFilter;

import com.huawei.fastapp.StatusBarReceiver4;

public class PlayService4 extends BasePlayService {

    @Override
    protected void registerStatusBarReceiver() {
        statusBarReceiver = new StatusBarReceiver4();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fastapp.module.audio.STATUS_BAR_ACTIONS4");
        registerReceiver(statusBarReceiver, intentFilter, permissionName, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
