package com.huawei.fastapp.utils;

import android.text.TextUtils;

/**
 * Package name checks.
 */
public final class PackageUtils {
    private static final String DEV_PACKAGE = "com.huawei.fastapp.dev";

    private PackageUtils() {
    }

    /**
     * The developer tool's own package is special: no shortcut is made for it.
     */
    public static boolean isSpecialPackage(String packageName) {
        return !TextUtils.isEmpty(packageName) && DEV_PACKAGE.equals(packageName);
    }
}
