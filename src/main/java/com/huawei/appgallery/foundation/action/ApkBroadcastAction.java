package com.huawei.appgallery.foundation.action;

import com.huawei.fastapp.AppContextHolder;

/**
 *
 * Broadcast action class about APK operating code
 *
 */
public final class ApkBroadcastAction {
    /**
     * Broadcast the list of APK files currently existing in the expansion store to refresh
     */
    public static final String REFRESH_APKMANAGER_BROADCAST =
            AppContextHolder.getInstance().getContext().getPackageName() + ".apkmanagerment.broadcast.refreshlist";

    /**
     * Broadcast of the path of the file to which the APK is deleted
     */
    public static final String APKMANAGER_BROADCAST_REMOVEFILE_PATH_KEY =
            AppContextHolder.getInstance().getContext().getPackageName() + ".apkmanagerment.broadcast.removefile.key";
}
