/*
 * Treats a package as blocked unless the installed-app database has a record whose needUpdate flag
 * equals exactly 1; a missing record counts as blocked.
 */
package com.huawei.fastapp.commons.adapter;

import android.content.Context;

import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.AppUsageInfo;

public class DefaultAppInstallChecker implements AppInstallChecker {

    @Override
    public boolean isAppBlocked(Context context, String pkgName) {
        FastAppDBManager dbManager = new FastAppDBManager(context);
        AppUsageInfo info = dbManager.getInstalledAppInfo(pkgName);
        return info == null || info.getNeedUpdate() != 1;
    }
}
