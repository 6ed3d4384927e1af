package com.huawei.fastapp.api.module.audio.service;

import android.content.IntentFilter;

import com.huawei.fastapp.StatusBarReceiver3;

/**
 * Play service of launcher process 3: registers its own status bar receiver on the "3"-suffixed
 * action, protected by the same permission, like its siblings PlayService0..5.
 */
public class PlayService3 extends BasePlayService {

    @Override
    protected void registerStatusBarReceiver() {
        statusBarReceiver = new StatusBarReceiver3();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fastapp.module.audio.STATUS_BAR_ACTIONS3");
        registerReceiver(statusBarReceiver, intentFilter, permissionName, null);
    }
}
