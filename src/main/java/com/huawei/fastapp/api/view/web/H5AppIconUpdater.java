package com.huawei.fastapp.api.view.web;

import android.graphics.Bitmap;

/**
 * Takes the icon and name a web (H5) app reports for itself.
 */
public interface H5AppIconUpdater {
    /**
     * @param host the host of the app's page
     * @param appName the name the page reports
     * @param bitmap the page's icon
     * @param isQuickapp whether the page belongs to a quick app
     */
    void updateH5APPIcon(String host, String appName, Bitmap bitmap, boolean isQuickapp);
}
