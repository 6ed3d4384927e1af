/*
 * Wraps a package manager lookup so that failures give null instead of an exception. A null
 * argument, a package that is not installed, or a runtime failure of the package manager all
 * return null and log a warning where one applies. Callers must handle the null result.
 */
package com.huawei.appgallery.installation.deviceinstallationinfos.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.fastapp.AppLogger;

/**
 * Package manager lookups that never throw: a package that is not installed, or a package manager
 * that fails, gives null.
 */
public final class PackageKit {
    private static final String TAG = "PackageKit";

    private PackageKit() {
    }

    public static ApplicationInfo getApplicationInfoSafe(Context context, String packageName, int flags) {
        // Either argument being null returns null without calling the package manager.
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.warnLog(TAG, "getApplicationInfoSafe, not installed: " + packageName);
        } catch (RuntimeException e) {
            AppLogger.warnLog(TAG, "getApplicationInfoSafe, failed: " + e.getClass().getSimpleName());
        }
        return null;
    }
}
