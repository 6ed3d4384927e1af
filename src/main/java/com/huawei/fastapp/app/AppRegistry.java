/*
 * Holds the app currently loaded in the process and looks its pages up for the router. resolvePage
 * picks a lookup by the form of the path, and each lookup reads currentApp under lock and returns
 * null until an app with a loader has been set through setCurrentApp. A second map caches app info
 * by version under its own monitor.
 */
package com.huawei.fastapp.app;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.app.bean.PageInfo;
import com.huawei.fastapp.app.navigation.DefaultStartPage;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the current app and resolves pages of it.
 */
public class AppRegistry {
    private static AppRegistry INSTANCE = new AppRegistry();

    /**
     * Keyed by app version, so caching another info with the same version replaces the earlier
     * one; guarded by its own monitor, not by lock.
     */
    private final Map<String, FastAppInfo> appCache;

    private FastAppInfo currentApp;

    /**
     * Guards currentApp for the setter, the getter and every page lookup.
     */
    private final Object lock = new Object();

    private AppRegistry() {
        appCache = new HashMap<>();
    }

    /**
     * getInstance
     *
     * @return getInstance
     */
    public static AppRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * setCurrentApp
     *
     * @param current current
     */
    public void setCurrentApp(FastAppInfo current) {
        synchronized (lock) {
            currentApp = current;
        }
    }

    /**
     * cacheApp
     *
     * @param cache cache
     */
    public void cacheApp(FastAppInfo cache) {
        synchronized (appCache) {
            String version = cache.getAppVersion();
            appCache.put(version, cache);
        }
    }

    /**
     * resolvePage
     *
     * @param path path
     * @return PageInfo
     */
    public PageInfo resolvePage(String path) {
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            if (uri.getScheme() == null) {
                if (path.startsWith("/")) {
                    return findPageByPath(path);
                } else {
                    return findPageByKey(path);
                }
            } else {
                return findPageByName(path);
            }
        } else {
            return findHomePage();
        }
    }

    public PageInfo findPageByPath(String path) {
        synchronized (lock) {
            if (currentApp != null && currentApp.getLoader() != null) {
                PageInfo pageInfo = DefaultStartPage.findPage(currentApp, path);
                // A lookup for '/' that finds no page registered there falls back to the entry
                // page; other unknown paths return null.
                if (pageInfo == null && "/".equals(path)) {
                    pageInfo = DefaultStartPage.getEntryPage(currentApp);
                }
                return pageInfo;
            }
            return null;
        }
    }

    /**
     * getCurrentApp
     *
     * @return FastAppInfo
     */
    public FastAppInfo getCurrentApp() {
        synchronized (lock) {
            return currentApp;
        }
    }

    public PageInfo findPageByKey(String path) {
        synchronized (lock) {
            if (currentApp != null && currentApp.getLoader() != null) {
                return (PageInfo) currentApp.getLoader().getPages().get(path);
            }
            return null;
        }
    }

    public PageInfo findPageByName(String path) {
        synchronized (lock) {
            if (currentApp != null && currentApp.getLoader() != null) {
                return currentApp.getLoader().getPage(path);
            }
            return null;
        }
    }

    private PageInfo findHomePage() {
        synchronized (lock) {
            if (currentApp != null && currentApp.getLoader() != null) {
                return DefaultStartPage.getEntryPage(currentApp);
            }
            return null;
        }
    }
}
