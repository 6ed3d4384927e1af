package com.huawei.fastapp;

import com.huawei.fastapp.app.management.bean.AppItemInfo;

import java.util.List;

/**
 * app list callback
 *
 */
public interface AppListCallback {
    /**
     * get app list
     *
     * @param output output data
     * @param queryAll true or false
     */
    void onAppsLoaded(int requestCode, List<AppItemInfo> output, boolean queryAll);

    /**
     * Called instead of onAppsLoaded when the load for requestCode fails.
     */
    void onLoadFailed(int requestCode);
}
