package com.huawei.quickapp.hooks;

/**
 * Result of removing a quick app: code 0 for success, non-zero for failure.
 */
public interface IUninstallCallback {
    void onDeleted(int resultCode, String packageName);
}
