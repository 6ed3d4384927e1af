package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Checks on the wallet app: installed, new enough for an API, and its local online-pay state.
 */
public class WalletChecks {
    /**
     * The online-pay state that means the local wallet supports online pay.
     */
    private static final int ONLINE_PAY_SUPPORTED = 2;

    private static final int ONLINE_PAY_UNSUPPORTED = 0;

    /**
     * Nothing in the app reads a local online-pay state from the wallet, so it is reported as not supported
     * (the caller then caches and reports "not supported"; payment stays unpaid).
     */
    public static int getOnlinePayStatus(Context context) {
        return ONLINE_PAY_UNSUPPORTED;
    }

    /**
     * True when the package is installed with a version code of at least minVersion.
     */
    public static boolean isApiSupported(Context context, String packageName, long minVersion) {
        PackageInfo info = getPackageInfo(context, packageName);
        if (info == null) {
            return false;
        }
        long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        return versionCode >= minVersion;
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
