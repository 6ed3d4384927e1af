package com.huawei.fastapp.commons.adapter;

import android.content.Context;

/**
 * package query
 *
 */
public interface PackageQueryAdapter {
    /**
     * get app load path
     *
     * @param context context
     * @param packageName packageName
     * @return app load path
     */
    String getAppLoadPath(Context context, String packageName);

    /**
     * is app installed
     *
     * @param context context
     * @param packageName packageName
     * @return is installed
     */
    boolean isAppInstalled(Context context, String packageName);

    /**
     * get app version
     *
     * @param context context
     * @param packageName packageName
     * @return app version
     */
    String getAppVersion(Context context, String packageName);

    /**
     * get app type
     *
     * @param context context
     * @param packageName packageName
     * @return app type
     */
    String getAppType(Context context, String packageName);

}
