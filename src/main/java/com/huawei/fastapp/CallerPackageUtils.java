/*
 * Finds the package name of the app behind the current Binder call. resolveCallingPackage can
 * first match the calling process id against the running processes. Otherwise it maps the calling
 * uid to its packages through PackageManager and prefers one that AppTrustChecker.isKnownPackage
 * accepts. Both paths read Binder's calling identity, so they name the remote caller only while an
 * incoming IPC call is being handled. Every failure path returns an empty string, not null.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.text.TextUtils;

import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

public class CallerPackageUtils {
    private static final String TAG = "AIDLUtils";

    /**
     * Returns the first pkgList entry of the running process whose pid equals the Binder calling
     * pid. It returns an empty string if ActivityManager is unavailable, the process list is
     * empty, or no matching process has a non-empty pkgList.
     */
    public static String getCallingPackageByPid(Context context) {
        String packageName = "";
        Object obj = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(obj instanceof ActivityManager)) {
            FastLogUtils.e(TAG, "Can not cast to ActivityManager");
            return packageName;
        }
        ActivityManager activityManager = (ActivityManager) obj;
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        if (CollectionUtils.isNullOrEmpty(appProcessList)) {
            FastLogUtils.e(TAG, "appProcessList is empty");
            return packageName;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            if (appProcess.pid == Binder.getCallingPid()) {
                String[] packageNames = appProcess.pkgList;
                if (packageNames != null && packageNames.length >= 1) {
                    packageName = packageNames[0];
                    return packageName;
                }
            }
        }
        return packageName;
    }

    public static String getCallingPackage(Context context) {
        return resolveCallingPackage(context, false);
    }

    /**
     * isHybridApp only puts the pid lookup first; an empty result from it falls through to the uid
     * lookup. For a shared uid with packages [a, b] where only b is known, b is returned; if
     * neither is known, a is returned.
     */
    public static String resolveCallingPackage(Context context, boolean isHybridApp) {
        if (isHybridApp) {
            String packageName = getCallingPackageByPid(context);
            if (!TextUtils.isEmpty(packageName)) {
                return packageName;
            }
        }
        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            FastLogUtils.e(TAG, "pm is null");
            return "";
        }
        final int callingUid = Binder.getCallingUid();
        final String[] callingApps = pm.getPackagesForUid(callingUid);
        if (callingApps == null || callingApps.length == 0) {
            FastLogUtils.e(TAG, "callingApps is null or length is 0");
            return "";
        }
        String callingPackage = callingApps[0];
        for (final String app : callingApps) {
            if (AppTrustChecker.isKnownPackage(app)) {
                callingPackage = app;
                break;
            }
        }
        return callingPackage;
    }
}
