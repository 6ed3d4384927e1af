package com.huawei.fastapp;

import android.util.LruCache;

/**
 * A least-recently-used cache bounded by the summed sizeOf of its entries (1 per entry unless
 * sizeOf is overridden); the platform LruCache does the work.
 */
public class SizedLruCache<K, V> extends LruCache<K, V> {
    public SizedLruCache(int maxSize) {
        super(maxSize);
    }
}
