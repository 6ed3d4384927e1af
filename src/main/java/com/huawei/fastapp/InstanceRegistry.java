package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

/**
 * Instance registry
 */
public final class InstanceRegistry {
    /**
     * One holder per package name; a holder stays here until remove() disposes it.
     */
    private static Map<String, DisposableHolder> instances = new HashMap<String, DisposableHolder>();

    /**
     * get instance holder, creating it if absent
     *
     * @param packageName package name of app
     * @return instance holder
     */
    public static DisposableHolder getOrCreate(String packageName) {
        // An existing holder is kept, so repeated calls for the same package return the same
        // instance.
        if (!instances.containsKey(packageName)) {
            instances.put(packageName, new DisposableHolder());
        }

        return get(packageName);
    }
    /**
     * get instance holder
     *
     * @param packageName package name of app
     * @return instance holder
     */
    public static DisposableHolder get(String packageName) {
        return instances.get(packageName);
    }

    /**
     * remove instance holder and dispose it
     *
     * @param packageName package name of app
     */
    public static void remove(String packageName) {
        // The holder leaves the map before it is disposed, so a later getOrCreate() builds a fresh
        // one.
        DisposableHolder holder = instances.remove(packageName);
        if (holder != null) {
            holder.dispose();
        }
    }
}
