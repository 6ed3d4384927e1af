package com.huawei.appgallery.foundation.storage;

import com.huawei.appgallery.foundation.storage.bean.StorageInfo;

/**
 * Final facade that forwards to StoragePaths and GeneralUtils with no logic of its own.
 */
public final class StorageHelper {
    public static StorageInfo getAppCachePath() {
        return com.huawei.fastapp.StoragePaths.prepareStorageInfo();
    }

    public static String getCacheDataPath(String path) {
        return com.huawei.fastapp.StoragePaths.getCacheDataPath(path);
    }

    public static String getStorageUnit(long size) {
        return com.huawei.fastapp.GeneralUtils.formatSize(size);
    }

}
