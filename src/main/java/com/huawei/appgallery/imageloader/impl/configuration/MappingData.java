/*
 * Keeps an in-memory map from icon tokens to cache file paths, which
 * CustomInternalCacheDiskCacheFactory.getCacheFile reads to find cached icons.
 */
package com.huawei.appgallery.imageloader.impl.configuration;

import com.bumptech.glide.util.LruCache;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.fastapp.StringUtils;

public class MappingData {
    private static final String TAG = "MappingData";

    private static MappingData instance;
    /**
     * Holds at most 1000 entries; beyond that the least recently used mapping is evicted and its
     * path can no longer be found.
     */
    private LruCache<String, String> mdToSha = new LruCache<String, String>(1000);

    public static MappingData getInstance() {
        if (instance == null) {
            instance = new MappingData();
        }
        return instance;
    }

    public synchronized void addMappingData(String iconToken, String iconCache) {
        // Entries with an empty token or path are skipped, so every stored value is non-empty.
        if (StringUtils.isEmpty(iconToken) || StringUtils.isEmpty(iconCache)) {
            ImageLoaderLog.LOG.w(TAG, "addMappingData fail! iconToken : " + iconToken + " , iconCache : " + iconCache);
            return;
        }
        mdToSha.put(iconToken, iconCache);
    }

    public synchronized String getCachePath(String iconToken) {
        String iconCache = "";
        if (StringUtils.isEmpty(iconToken)) {
            ImageLoaderLog.LOG.w(TAG, "getCachePath fail! iconToken : " + iconToken);
            return iconCache;
        }
        // An empty token gives an empty string, while an unknown or evicted token gives null.
        return mdToSha.get(iconToken);
    }
}
