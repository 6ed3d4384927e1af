/*
 * Answers package questions from the installed-app database, except installation, which is decided
 * by whether a shortcut for the package exists. Every lookup goes through queryAppInfo, so a
 * missing record or a failed query makes the getters return null.
 */
package com.huawei.fastapp.commons.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.ShortcutUtils;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * package manager adapter
 */
public class PackageManagerAdapter implements PackageInfoAdapter {
    private static final String TAG = "PackageManagerAdapter";

    /**
     * Swallows any Throwable from opening or querying the database and returns null, so callers
     * cannot tell a failure from an absent package.
     */
    @Nullable
    private AppUsageInfo queryAppInfo(Context context, String pkgName) {
        AppUsageInfo info = null;
        try {
            FastAppDBManager dbManager = new FastAppDBManager(context);
            info = dbManager.getInstalledAppInfo(pkgName);
        } catch (Throwable e) {
            FastLogUtils.d(TAG, "getAppLoadPath failed.");
        }
        return info;
    }

    @Override
    public String getLoadPath(final Context context, final String pkgName) {
        AppUsageInfo info = queryAppInfo(context, pkgName);
        return (info != null) ? info.getLoadPath() : null;
    }

    @Override
    public boolean isPackageInstalled(final Context context, final String pkgName) {
        // 判断是否已经安装
        return ShortcutUtils.hasShortcut(context, pkgName);
    }

    @Override
    public String getAppName(final Context context, final String pkgName) {
        AppUsageInfo info = queryAppInfo(context, pkgName);
        // Returns the stored app name from the record.
        return (info != null) ? info.getAppName() : null;
    }

    /**
     * Answers with the record's load path hash field, or null without a record.
     */
    @Override
    public String getAppIconUrl(final Context context, final String pkgName) {
        AppUsageInfo info = queryAppInfo(context, pkgName);
        return (info != null) ? info.getLoadPathHash() : null;
    }
}
