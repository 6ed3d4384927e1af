package com.huawei.fastapp;

import android.content.Context;

/**
 * The installed quick apps' records as the shortcut module reads them, over FastAppDBManager.
 */
public class AppDbManager {
    private final FastAppDBManager dbManager;

    public AppDbManager(Context context) {
        dbManager = new FastAppDBManager(context);
    }

    /**
     * The installed app's record, null when the package is not installed.
     */
    public AppRecord queryAppRecord(String packageName) {
        AppUsageInfo installedApp = dbManager.getInstalledAppInfo(packageName);
        return installedApp == null ? null : new AppRecord(installedApp);
    }

    /**
     * Stores whether the app has a shortcut (1) or not (0).
     */
    public void updateShortcutState(String packageName, int shortcutExist) {
        dbManager.updateShortcutExist(packageName, shortcutExist);
    }

}
