/*
 * Static helper that tells whether a package is disabled, based on its PackageInfo.
 */
package app.brarivex;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.foundation.pkg.PackageUtils;

public abstract class AppBrariVex {

    private static final String TAG = "AppBrariVex";

    public static final int FLAG_NONE = 0;

    /**
     * Returns true only when package info is found and its application is marked not enabled. A
     * null lookup (package missing or lookup failed) is logged and returns false.
     */
    public static boolean isStoppedByUser(Context context, String packageName) {
        PackageInfo pkgInfo = PackageUtils.getPackageInfo(packageName, context, 0);
        if (pkgInfo != null) {
            boolean enabled = pkgInfo.applicationInfo.enabled;
            return !enabled;
        } else {
            HiAppLogger.error(TAG, "get StoppedByUser Exception:" + packageName);
            return false;
        }
    }
}
