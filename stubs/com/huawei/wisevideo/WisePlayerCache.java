// Stands in for the maker's video player SDK (com.huawei.wisevideo): WisePlayerCache, the pre-cache of video
// URLs. The player engine is not rebuilt: the cache keeps its folder, sizes and URL list but fetches nothing.
package com.huawei.wisevideo;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class WisePlayerCache {
    private final Context context;

    private String cacheDir;

    private int maxCacheSize;

    private int maxFileSize;

    private final Map<String, Integer> urls = new LinkedHashMap<>();

    public WisePlayerCache(Context context) {
        this.context = context;
    }

    public synchronized void initCache(String cacheDir, int maxCacheSize, int maxFileSize) {
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
        this.maxFileSize = maxFileSize;
    }

    public synchronized void addURL(String url, int size) {
        if (url != null) {
            urls.put(url, size);
        }
    }

    public synchronized Map<String, Integer> getURLs() {
        return new LinkedHashMap<>(urls);
    }
}
