/*
 * Play service variant that listens for status-bar commands on its own action with
 * StatusBarReceiver2. It accepts only broadcasts from senders holding permissionName; onDestroy
 * just defers to BasePlayService.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.content.IntentFilter;

import com.huawei.fastapp.StatusBarReceiver2;

public class PlayService2 extends BasePlayService {

    @Override
    protected void registerStatusBarReceiver() {
        statusBarReceiver = new StatusBarReceiver2();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fastapp.module.audio.STATUS_BAR_ACTIONS2");
        registerReceiver(statusBarReceiver, intentFilter, permissionName, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
