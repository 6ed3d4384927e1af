/*
 * Page loader activity for the LAUNCHER_H5 slot. It registers itself with H5ActivityManager before
 * the base onCreate runs, and asks the manager to remove it, keyed by its rpk package name, before
 * the base onDestroy.
 */
package com.huawei.fastapp.app.processManager;

import android.os.Bundle;

import com.huawei.fastapp.app.PageLoaderActivity;
import com.huawei.fastapp.utils.ProcessUtils;

/**
 * Page loader entry for the H5 process.
 */
public class PageLoaderActivityEntryH5 extends PageLoaderActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        launcherName = ProcessUtils.LAUNCHER_H5;
        H5ActivityManager.getInstance().putActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        H5ActivityManager.getInstance().removeActivityIfMatch(getRpkPackageName(), this);
        super.onDestroy();
    }
}
