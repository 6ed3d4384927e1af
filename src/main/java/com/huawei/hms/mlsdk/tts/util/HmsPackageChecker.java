package com.huawei.hms.mlsdk.tts.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.util.Pair;

import com.huawei.hms.mlsdk.common.MLApplication;

/**
 * Reports whether the package serving the intent action looked up by TtsUtils.findTtsService is
 * installed as a system app. The result is false when no service resolves or when the package
 * lookup fails.
 */
public final class HmsPackageChecker {
    /**
     * Check if the HMS core service is provided by a system package
     *
     */
    public static boolean isHmsInstalled() {
        Pair<String, ResolveInfo> result = TtsUtils.findTtsService();
        if (result == null) return false;
        return isSystemPackage(result.first);
    }

    private static boolean isSystemPackage(String packageName) {
        try {
            Context context = MLApplication.getInstance().getAppContext();
            if (context == null) {
                TtsLog.error("HmsAdapter", "Context not initialized");
                return false;
            }
            // getPackageInfo throws if the package is not installed; that and any other exception
            // fall to the catch and give false.
            PackageInfo ai = context.getPackageManager().getPackageInfo(packageName, 0);
            return (ai.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            TtsLog.warn("HmsAdapter", "isPackageInternal Exception e: " + e);
            return false;
        }


    }
}
