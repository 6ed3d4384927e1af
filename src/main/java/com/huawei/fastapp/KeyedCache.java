/*
 * Abstract base that keeps values by string key in a concurrent map for SpaceTokenListener
 * callbacks.
 */
package com.huawei.fastapp;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache base. Stores values by key in a ConcurrentHashMap.
 */
public abstract class KeyedCache<T> implements SpaceTokenListener<T> {
    protected ConcurrentHashMap<String, T> entries = new ConcurrentHashMap<String, T>();

    @Override
    public void store(String key, T value) {
        if (entries != null) {
            T obj = entries.get(key);
            // Storing the same instance again is skipped; an equal but distinct object still
            // replaces the entry. ConcurrentHashMap throws on a null key or value.
            if (obj != null && obj == value) {
                return;
            }
            entries.put(key, value);
        }
    }

    @Override
    public void remove(String key) {
        if (entries != null && !entries.isEmpty()) {
            entries.remove(key);
        }
    }
}
