package com.huawei.fastapp;

public class ViewCacheManager {
    public ViewCacheManager() {
    }

    public void addCard(FastCardInstance arg0) {
    }

    public void destroyAll() {
    }

    private static ViewCacheManager sInstance;

    public static synchronized ViewCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new ViewCacheManager();
        }
        return sInstance;
    }

}
