/*
 * Picks the package name to bind for the channel service action: the first system app that serves
 * the action, else a fixed default package.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

/**
 * The package of the mobile services that serves the channel service.
 */
public class ServicePackageUtil {
    private static final String TAG = "ServicePackageUtil";

    private static final String CHANNEL_SERVICE_ACTION = "com.huawei.android.hms.CHANNEL_SERVICE";

    private static final String DEFAULT_SERVICE_PACKAGE = "com.huawei.hwid";

    /**
     * The system package that handles the channel service action, else the default services package.
     */
    public static String getServicePackageName(Context context) {
        // Without a context the package manager cannot be queried, so the default is returned at
        // once.
        if (context == null) {
            return DEFAULT_SERVICE_PACKAGE;
        }
        try {
            List<ResolveInfo> services = context.getPackageManager()
                    .queryIntentServices(new Intent(CHANNEL_SERVICE_ACTION), PackageManager.GET_META_DATA);
            if (services != null) {
                for (ResolveInfo info : services) {
                    // Non-system apps are passed over; the first system match in the returned list
                    // wins.
                    if (info.serviceInfo != null && info.serviceInfo.applicationInfo != null
                            && (info.serviceInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        return info.serviceInfo.packageName;
                    }
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException from the package manager query is logged and the default is used.
            FastLogUtils.e(TAG, "query channel service failed");
        }
        // Also reached when no service, or no system app, answers the action.
        return DEFAULT_SERVICE_PACKAGE;
    }
}
