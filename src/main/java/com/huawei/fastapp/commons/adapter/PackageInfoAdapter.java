package com.huawei.fastapp.commons.adapter;

import android.content.Context;

/**
 * package info adapter,get app info from package name
 *
 */
public interface PackageInfoAdapter {
    /**
     * get app load path
     */
    String getLoadPath(final Context context, final String pkgName);

    /**
     * judge if the package has created a shortcut which means it install the package
     */
    boolean isPackageInstalled(final Context context, final String pkgName);

    /**
     * get app name
     */
    String getAppName(final Context context, final String pkgName);

    /**
     * get app icon url
     */
    String getAppIconUrl(final Context context, final String pkgName);
}
