/*
 * Links UsageHistoryManager.removeApp back to the host's IUninstallCallback. A call to
 * isFeatureEnabled reports code 0 for the package when a callback exists, and always returns true.
 * areFeaturesEnabled does nothing and returns false.
 */
package com.huawei.quickapp;

import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.HistoryListener;
import com.huawei.quickapp.hooks.IUninstallCallback;

import java.util.List;

class UninstallResultListener implements HistoryListener {

    final QuickAppManager manager;

    final IUninstallCallback callback;

    UninstallResultListener(QuickAppManager manager, IUninstallCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public boolean isFeatureEnabled(String packageName) {
        if (callback != null) {
            // 删除成功
            callback.onDeleted(0, packageName);
        }
        return true;
    }

    @Override
    public boolean areFeaturesEnabled(List<AppUsageInfo> list) {
        return false;
    }
}
