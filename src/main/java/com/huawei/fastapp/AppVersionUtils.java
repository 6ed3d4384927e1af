/*
 * Reads this app's own version name and code through PackageInfoLoader, falling back to "" or 0
 * when there is no context or no package info.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The version of this app (the engine) from its PackageInfo.
 */
public class AppVersionUtils {
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        PackageInfo info = PackageInfoLoader.getPackageInfo(context.getPackageName(), context, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Takes its context from AppEnvironment instead of a parameter, so it returns 0 whenever
     * AppEnvironment holds no context.
     */
    public static int getVersionCode() {
        Context context = AppEnvironment.getInstance().getContext();
        if (context == null) {
            return 0;
        }
        PackageInfo info = PackageInfoLoader.getPackageInfo(context.getPackageName(), context, 0);
        return info == null ? 0 : info.versionCode;
    }

}
