package com.huawei.fastapp.api.service.apptoolkit;

import android.content.Context;

/**
 * Opens (installing first where needed) an app for the developer tool kit; OpenAppModule is the
 * implementation that InstallerHolder keeps.
 */
public interface ToolKitInstaller {
    /**
     * The string resource of the "no more remind" check box text.
     */
    int getNoMoreRemindResId();

    void openApp(Context context, ToolKitAppInfo appInfo, InstallCallback callback);
}
