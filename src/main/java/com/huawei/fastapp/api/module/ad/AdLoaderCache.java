package com.huawei.fastapp.api.module.ad;

import com.huawei.fastapp.runtime.ArgsModuleFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad loader cache.
 */
public class AdLoaderCache {
    /**
     * Created eagerly when the class is initialized, so getInstance never returns null.
     */
    private static AdLoaderCache instance = new AdLoaderCache();

    /**
     * Keyed by ad unit id. Putting an id that is already present replaces its factory, and
     * removing an absent id does nothing.
     */
    private Map<String, ArgsModuleFactory> loaders;

    private AdLoaderCache() {
        loaders = new HashMap<>();
    }

    /**
     * Get singleton instance.
     *
     * @return instance
     */
    public static AdLoaderCache getInstance() {
        return instance;
    }

    /**
     * Delete ad factory by ad unit id.
     *
     * @param adUnitId
     */
    public void removeLoader(String adUnitId) {
        loaders.remove(adUnitId);
    }

    /**
     * Put ad factory.
     *
     * @param adUnitId
     * @param loader
     */
    public void putLoader(String adUnitId, ArgsModuleFactory loader) {
        loaders.put(adUnitId, loader);
    }

    /**
     * Get ad argsModuleFactory by ad unit id.
     *
     * @param adUnitId
     * @return ArgsModuleFactory
     */
    public ArgsModuleFactory getLoader(String adUnitId) {
        return loaders.get(adUnitId);
    }
}
