/*
 * Both shorter overloads funnel into getPackageInfoWithFlags, with flags 0 when none are given.
 * That method returns null for a null name or context, a missing package manager, a package that
 * is not installed, or any runtime failure from the lookup.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Reads a package's PackageInfo; null when the package is not installed or cannot be read.
 */
public class PackageInfoLoader {
    private static final String TAG = "PackageInfoLoader";

    public static PackageInfo getPackageInfo(String packageName, Context context) {
        return getPackageInfo(packageName, context, 0);
    }

    public static PackageInfo getPackageInfo(String packageName, Context context, int flags) {
        return getPackageInfoWithFlags(packageName, context, flags);
    }

    public static PackageInfo getPackageInfoWithFlags(String packageName, Context context, int flags) {
        if (packageName == null || context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            return pm == null ? null : pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.i(TAG, "package not installed: " + packageName);
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "getPackageInfo failed: " + packageName);
        }
        return null;
    }

}
