package com.huawei.fastapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache of values by key that several threads share (AppCacheManager's card configs and
 * component specs).
 *
 * @param <K> key type
 * @param <V> value type
 */
public class KeyValueStore<K, V> {
    private final Map<K, V> values = new ConcurrentHashMap<>();

    /**
     * Keeps the value under the key (a null key or value is not kept); returns the value it
     * replaced.
     */
    public V put(K key, V value) {
        if (key == null || value == null) {
            return null;
        }
        return values.put(key, value);
    }

    public V get(K key) {
        return key == null ? null : values.get(key);
    }

    public V remove(K key) {
        return key == null ? null : values.remove(key);
    }

    public boolean contains(K key) {
        return key != null && values.containsKey(key);
    }

    public void clear() {
        values.clear();
    }
}
