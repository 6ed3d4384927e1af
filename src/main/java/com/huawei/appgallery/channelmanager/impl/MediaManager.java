/*
 * Recognizes known media apps and checks whether a given package is the enabled HMS core.
 * getMediaInfo looks a package name up in a fixed table of media entries built once at class load.
 * It returns the entry whose package list contains that name. isValidManager accepts a package
 * only when HMS reports the ENABLED state and its package name equals the given one.
 */
package com.huawei.appgallery.channelmanager.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.channelmanager.api.IMedia;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.hms.utils.PackageManagerHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaManager {

    private static final List<IMedia.MediaInfo> VALID_MEDIA_LIST;
    static {
        // The table holds one entry: a browser media with a notify action and three browser
        // package names.
        VALID_MEDIA_LIST = new ArrayList<>(1);
        // 浏览器媒体
        VALID_MEDIA_LIST.add(new IMedia.MediaInfo(
                "com.huawei.browser.action.NOTIFY_AG_STATUS",
                "com.huawei.browser",
                "com.android.browser",
                "com.hicloud.browser"));
    }

    /**
     * Get IMedia.MediaInfo by media pkgName
     */
    @Nullable
    public static IMedia.MediaInfo getMediaInfo(String mediaPkgName) {
        // Null or empty names match nothing.
        if (TextUtils.isEmpty(mediaPkgName)) {
            return null;
        }

        // Entries are checked in order, so the first list that contains the name wins.
        for (IMedia.MediaInfo info : VALID_MEDIA_LIST) {
            List<String> pkgNameList = info.pkgNameList;
            if (pkgNameList != null && pkgNameList.contains(mediaPkgName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Hms是否已安装，并且提供的中间人是否是hms本身
     */
    public static boolean isValidManager(Context context, String downloadPackage) {
        if (TextUtils.isEmpty(downloadPackage)) {
            return false;
        }
        HMSPackageManager hmsPkgManager = HMSPackageManager.getInstance(context);
        PackageManagerHelper.PackageStates packageStates = hmsPkgManager.getHMSPackageStates();
        // Any state other than ENABLED gives false without comparing names.
        if (PackageManagerHelper.PackageStates.ENABLED == packageStates) {
            return  downloadPackage.equals(HMSPackageManager.getInstance(context).getHMSPackageName());
        }
        return false;
    }
}
