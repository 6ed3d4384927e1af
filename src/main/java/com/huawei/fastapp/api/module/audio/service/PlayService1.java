package com.huawei.fastapp.api.module.audio.service;

import android.content.IntentFilter;

import com.huawei.fastapp.StatusBarReceiver1;

/**
 * Play service of launcher process 1: registers its own status bar receiver on the "1"-suffixed
 * action, protected by the same permission, like its siblings PlayService0..5.
 */
public class PlayService1 extends BasePlayService {

    @Override
    protected void registerStatusBarReceiver() {
        statusBarReceiver = new StatusBarReceiver1();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fastapp.module.audio.STATUS_BAR_ACTIONS1");
        registerReceiver(statusBarReceiver, intentFilter, permissionName, null);
    }
}
