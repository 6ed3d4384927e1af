/*
 * Stateless string and package checks on app metadata. Type strings are compared exactly against
 * three constants, and a null or empty type is accepted as the default. Package presence is asked
 * of the package manager.
 */
package com.huawei.fastapp.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.fastapp.AppInfoUtils;

/**
 * App type checks: quick app or web app, what rpk types this engine takes, installed packages.
 */
public final class AppTypeUtils {
    public static final String TYPE_FASTAPP = "fastapp";

    public static final String TYPE_WEBAPP = "webapp";

    public static final String TYPE_FASTGAME = "fastgame";

    private AppTypeUtils() {
    }

    /**
     * An app with no type, or of type fastapp, is a quick app.
     */
    public static boolean isQuickApp(String appType) {
        return TextUtils.isEmpty(appType) || TYPE_FASTAPP.equals(appType);
    }

    public static boolean isSupportedType(String appType) {
        // Null or empty counts as supported, as in isQuickApp. The comparison is case sensitive,
        // so "FastApp" is rejected.
        return TextUtils.isEmpty(appType) || TYPE_FASTAPP.equals(appType) || TYPE_WEBAPP.equals(appType)
            || TYPE_FASTGAME.equals(appType);
    }

    public static boolean isValidAppName(String appName) {
        // Rejects names made only of whitespace: "  " passes the first check but trims to "".
        return !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appName.trim());
    }

    public static boolean isValidIcon(String iconUrl) {
        return !TextUtils.isEmpty(iconUrl);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getSupportRpkType(Context context) {
        return AppInfoUtils.getSupportRpkType(context);
    }

    public static int getSupportedRpkType(Context context) {
        return getSupportRpkType(context);
    }
}
