/*
 * Process-wide string-keyed object store. getInstance creates a single instance lazily with
 * double-checked locking on a volatile field. Each put, get and remove holds the same lock as
 * creation, so the shared static map is never accessed concurrently.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class SearchCacheStore {
    private static volatile SearchCacheStore instance = null;

    private static final Map<String, Object> cache = new HashMap<>();

    private static final Object lock = new Object();

    private SearchCacheStore() {
        // do nothing
    }

    @NonNull
    public static SearchCacheStore getInstance() {
        // The volatile field lets the unlocked first check see a fully constructed instance; the
        // second check under the lock stops two threads both creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SearchCacheStore();
                }
            }
        }

        return instance;
    }

    public void put(@NonNull String key, @NonNull Object value) {
        synchronized (lock) {
            // Putting an existing key replaces its value.
            cache.put(key, value);
        }
    }

    @Nullable
    public Object get(@NonNull String key) {
        synchronized (lock) {
            // Returns null for a key that was never stored or has been removed.
            return cache.get(key);
        }
    }

    public void remove(@NonNull String key) {
        synchronized (lock) {
            cache.remove(key);
        }
    }
}
