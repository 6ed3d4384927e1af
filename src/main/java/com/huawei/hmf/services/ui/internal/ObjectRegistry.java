/*
 * Process-wide singleton that maps long keys to live objects. Each method is synchronized on the
 * instance, so one thread at a time uses the LongSparseArray.
 */
package com.huawei.hmf.services.ui.internal;

import android.util.LongSparseArray;

import java.util.concurrent.atomic.AtomicLong;

// Holds in-process objects under increasing keys so that only the key has to cross a Parcel.
class ObjectRegistry {
    private static final ObjectRegistry INSTANCE = new ObjectRegistry();

    private static final AtomicLong nextKey = new AtomicLong(0);

    private final LongSparseArray<Object> values = new LongSparseArray<Object>();

    private ObjectRegistry() {}

    public static ObjectRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void remove(Long key) {
        values.remove(key);
    }

    public synchronized Long put(Object target) {
        if (target == null) {
            throw new IllegalArgumentException("value cannot be null.");
        }
        // Keys start at 0 and only grow, so a removed key is not handed out again in this process.
        Long key = nextKey.getAndIncrement();
        values.put(key, target);
        return key;
    }

    public synchronized Object get(Long key) {
        return values.get(key);
    }
}
