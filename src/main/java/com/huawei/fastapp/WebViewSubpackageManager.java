/*
 * Process-wide registry of subpackages keyed by package name, reached through getInstance.
 * register adds or replaces an entry; onSubpackageDownloaded creates an unloaded entry for an
 * unknown name and, when the switch is on and a root package is set, asks ServiceManager to load
 * it and marks it loaded. resolvePackageName maps a source root to its subpackage root through the
 * SubpackageManager config, returning null when there is no config, when the input is empty, or
 * when no subpackage matches.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewSubpackageManager {

    private static final String TAG = "WebViewSubpackageManager";

    private static final WebViewSubpackageManager INSTANCE = new WebViewSubpackageManager();

    /**
     * Static and shared through the singleton; writes go through lock, while reads use the
     * ConcurrentHashMap without locking.
     */
    private static ConcurrentHashMap<String, Subpackage> subpackages = new ConcurrentHashMap<>();

    private static final Object lock = new Object();

    private String rootPackage;

    private boolean enabled = false;

    private SubpackageManager config;

    public static WebViewSubpackageManager getInstance() {
        return INSTANCE;
    }

    public void register(Subpackage subpackage) {
        synchronized (lock) {
            subpackages.put(subpackage.getPackageName(), subpackage);
        }
    }

    public String getRootPackage() {
        return rootPackage;
    }

    public Subpackage getSubpackage(String packageName) {
        return subpackages.get(packageName);
    }

    public String resolvePackageName(String sourceRoot) {
        if (config == null || TextUtils.isEmpty(sourceRoot)) {
            return null;
        }

        SubpackageManager.Subpackage subpackage = config.findSubpackage(sourceRoot);
        if (subpackage == null) {
            FastLogUtils.e(TAG, "it not subpackage: " + sourceRoot);
            return null;
        }
        return subpackage.getRoot();
    }

    /**
     * Returns a live view of the map's values that reflects later registrations.
     */
    public Collection<Subpackage> getSubpackages() {
        return subpackages.values();
    }

    /**
     * setRootPackage
     *
     * @param rootPackage String
     */
    public void setRootPackage(String rootPackage) {
        this.rootPackage = rootPackage;
    }

    /**
     * 设置系统开关
     *
     * @param enabled boolean
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 设置subpackage配置
     *
     * @param config subpackage配置
     */
    public void setConfig(SubpackageManager config) {
        this.config = config;
    }

    /**
     * onSubpackageDownloaded
     *
     * @param packageName String
     */
    public void onSubpackageDownloaded(String packageName) {
        if (packageName == null) {
            return;
        }

        // The lookup, the insert and the load all run under one lock, so register calls and other
        // downloads cannot slip in between them.
        synchronized (lock) {
            Subpackage subpackage = subpackages.get(packageName);
            if (subpackage == null) {
                FastLogUtils.iF(TAG, "Subpackage downloaded but not loaded.");
                subpackage = new Subpackage(packageName);
                subpackage.setLoaded(false);
                subpackages.put(packageName, subpackage);
            }

            // 如果开关打开，而且当前APP root已经准备好，执行加载操作
            if (enabled && !TextUtils.isEmpty(rootPackage)) {
                ServiceManager.getInstance().loadSubpackage(packageName, rootPackage);
                subpackage.setLoaded(true);
            }
        }
    }
}
