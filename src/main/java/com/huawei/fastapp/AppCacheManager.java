/*
 * Keeps one instance, built when the class loads, holding two shared string-keyed stores, one for
 * CardConfig and one for ComponentSpec values, which the getters hand out.
 */
package com.huawei.fastapp;

/**
 * Manages cached data for apps
 *
 */
public class AppCacheManager {

    private static final AppCacheManager INSTANCE = new AppCacheManager();

    private final KeyValueStore<String, CardConfig> callbackCache;

    private final KeyValueStore<String, ComponentSpec> resourceCache;

    /**
     * Private, so INSTANCE stays the only object and every caller shares both stores.
     */
    private AppCacheManager() {
        callbackCache = new ServiceMapCache();
        resourceCache = new DefaultKeyValueStore<>();
    }

    public static AppCacheManager getInstance() {
        return INSTANCE;
    }

    public KeyValueStore<String, CardConfig> getCallbackCache() {
        return callbackCache;
    }

    public KeyValueStore<String, ComponentSpec> getResourceCache() {
        return resourceCache;
    }

}
