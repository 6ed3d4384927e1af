/*
 * Returns package or application info for a name, or null when there is nothing to look up or the
 * lookup fails. NameNotFoundException and RuntimeException from the package manager are both
 * caught. Callers pass the same PackageManager flags they would use directly, such as
 * GET_META_DATA for getApplicationInfo, and must null-check every result.
 */
package com.huawei.appmarket.sdk.foundation.pm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package lookups that give null for a package that is not installed.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static PackageInfo getPackageInfo(String packageName, Context context, int flags) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static ApplicationInfo getApplicationInfo(String packageName, Context context, int flags) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
