package com.huawei.fastapp.app.card.manager;

import com.huawei.fastapp.app.db.AppInfo;

import java.util.List;

/**
 * Gets the apps a load found (installed or used apps), or why it failed. The listeners of the
 * app center override the form they use; the list forms hand on to each other, so a loader
 * calling onLoaded reaches whichever one was overridden.
 *
 * @return (each method) true when the listener took the result
 */
public interface AppLoadListener {
    default boolean onLoaded(List<AppInfo> list) {
        return onAppsLoaded(list);
    }

    default boolean onAppsLoaded(List<AppInfo> list) {
        return onGetHistorySuccess(list);
    }

    default boolean onGetHistorySuccess(List<AppInfo> list) {
        return false;
    }

    /**
     * A load of several apps finished.
     */
    default boolean onListFinished(List<AppInfo> list) {
        return false;
    }

    default boolean onLoadFailed(String error) {
        return false;
    }

    /**
     * The app was loaded from appPath.
     */
    default boolean onFinished(String appPath) {
        return false;
    }
}
