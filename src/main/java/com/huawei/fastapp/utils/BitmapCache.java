/*
 * Keeps one process-wide, string-keyed bitmap cache whose capacity and entry sizes are both
 * counted in kilobytes, capped at an eighth of the VM's maximum heap.
 */
package com.huawei.fastapp.utils;

import android.graphics.Bitmap;

import com.huawei.fastapp.SizedLruCache;

public final class BitmapCache {
    private final static BitmapCache INSTANCE = new BitmapCache();
    private SizedLruCache<String, Bitmap> bitmapCache;

    private BitmapCache() {
        // use an eighth of the max memory, in KB, to cache bitmaps.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        bitmapCache = new SizedLruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // Null keys or bitmaps are ignored silently rather than stored.
        if (key != null && bitmap != null) {
            bitmapCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmap(String key) {
        if (key != null) {
            return bitmapCache.get(key);
        }
        return null;
    }
}
