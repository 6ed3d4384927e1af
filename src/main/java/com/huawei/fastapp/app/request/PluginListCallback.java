/*
 * Receives the outcome of a plugin list fetch: an error code, or a status, apps and an update
 * flag.
 */
package com.huawei.fastapp.app.request;

import com.huawei.fastapp.app.management.bean.AppInfo;

import java.util.List;

public interface PluginListCallback {
    void onError(int error);

    void onResult(int status, List<AppInfo> packages, boolean hasDpToBeUpdated);
}
