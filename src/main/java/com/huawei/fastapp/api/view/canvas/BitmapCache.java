package com.huawei.fastapp.api.view.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Caches decoded bitmaps by key and owns them. Replacing, evicting or clearing an entry recycles
 * its bitmap. get never reorders entries, so eviction is strictly oldest-inserted first.
 */
public class BitmapCache {
    private static final String TAG = "WXDrawCache";
    private final boolean debugEnabled = WXEnvironment.isApkDebugable();
    /**
     * Maximum number of pixels
     */
    private static final int MAX_PIXEL_AREA = 5120 * 3840;

    /**
     * Insertion order, oldest at the head; trim polls from here. Every entry is also in bitmaps
     * under its key.
     */
    private LinkedList<Entry> entries = new LinkedList<>();
    private HashMap<String, Entry> bitmaps = new HashMap<>(64);

    public static class Entry {
        private String key = null;
        private Bitmap bitmap = null;
        private int originalWidth;
        private int originalHeight;
    }

    /**
     * Sum of getByteCount() over cached bitmaps; must change with every insert and removal.
     */
    private int totalBytes;

    /**
     * Stores bitmap, scaled to w x h when its size differs. Returns true only when the passed
     * bitmap itself is kept, so the caller must not recycle it.
     */
    private boolean storeBitmap(String key, Bitmap bitmap, int w, int h) {
        if (bitmaps.containsKey(key)) {
            Entry prev = bitmaps.get(key);
            // Subtract before recycle. A bitmap returned earlier by get for this key becomes
            // unusable.
            totalBytes -= prev.bitmap.getByteCount();
            prev.bitmap.recycle();
            bitmaps.remove(key);

            // Remove the Entry as well.
            Iterator<Entry> iter = entries.iterator();
            while (iter.hasNext()) {
                Entry e = iter.next();
                if (e == prev) {
                    iter.remove();
                }
            }
        }

        Bitmap b;
        boolean sizeEqual = false;
        if (bitmap.getHeight() != h || bitmap.getWidth() != w) {
            // Per-axis factors, e.g. 8000x6000 to 810x607 gives about 0.101 and 0.101.
            float scaleX = w * 1.0f / bitmap.getWidth();
            float scaleY = h * 1.0f / bitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            b = bitmap;
            sizeEqual = true;
        }

        Entry e = new Entry();
        e.key = key;
        e.bitmap = b;
        // Original size is kept so get can tell an unscaled bitmap from a scaled copy.
        e.originalWidth = bitmap.getWidth();
        e.originalHeight = bitmap.getHeight();

        totalBytes += b.getByteCount();
        // trim runs before the entry is added, so it evicts only older entries.
        trim();
        entries.add(e);
        bitmaps.put(key, e);

        return sizeEqual;
    }

    /**
     * @param jsLayoutW equals <code>Float.MAX_VALUE</code> when width is not specified
     * @param jsLayoutH equals <code>Float.MAX_VALUE</code> when height is not specified
     */
    public boolean add(String key, Bitmap bitmap, float jsLayoutW, float jsLayoutH) {
        int sw = bitmap.getWidth();
        int sh = bitmap.getHeight();
        /**
         * bitmap width * height < 5120 * 3840, use the existing bitmap, be careful to not recycle
         */
        if (sw * sh < MAX_PIXEL_AREA) {
            if (debugEnabled) {
                FastLogUtils.d(TAG, "[add] Add bitmap sw=" + sw + ", sh=" + sh);
            }
            return storeBitmap(key, bitmap, sw, sh);
        }

        /**
         * The requested width or height is not smaller than the bitmap's,
         * return without caching
         */
        if (jsLayoutW >= sw || jsLayoutH >= sh) {
            // No need to cache
            return false;
        }

        // Resize image
        float scale = Math.min(sw * 1.0f / jsLayoutW, sh * 1.0f / jsLayoutH);
        // scale is the smaller of the two shrink ratios, so the copy still covers both layout
        // sides. E.g. 8000x6000 for 800x400: ratios 10 and 15, scale 10.
        if (scale <= 1) {
            return false;
        }

        // Make the size of the compressed image a little larger than the scaled size
        int scaleW = (int) (sw * 1.0f / scale) + 10;
        // The height margin is 10 scaled by sh/sw, keeping the aspect ratio: 6000/8000 * 10 = 7.5,
        // so 600 + 7.5 gives 607.
        int scaleH = (int) (sh * 1.0f / scale + 1.0f * sh / sw * 10);

        // A scaled copy still over the pixel limit is not cached; false leaves the bitmap with the
        // caller.
        if (scaleW * scaleH < MAX_PIXEL_AREA) {
            if (debugEnabled) {
                FastLogUtils.d(TAG, "[add] Add bitmap cw=" + scaleW + ", ch=" + scaleH);
            }
            return storeBitmap(key, bitmap, scaleW, scaleH);
        }

        return false;
    }

    /**
     * Recycles all cached bitmaps and empties the cache.
     */
    public void clear() {
        Iterator<Entry> itor = entries.iterator();
        while (itor.hasNext()) {
            Entry item = itor.next();
            item.bitmap.recycle();
        }

        entries.clear();
        bitmaps.clear();
        totalBytes = 0;
    }

    protected void trim() {
        // Evicts oldest entries until available memory reaches 300 and cached bytes are at most
        // 225 MiB (235,929,600). Stops when the cache is empty.
        while (getAvailMemory() < 300 || totalBytes > 225 * 1024 * 1024) {
            Entry oldest = entries.poll();
            if (oldest == null) {
                break;
            }
            totalBytes -= oldest.bitmap.getByteCount();
            oldest.bitmap.recycle();
            bitmaps.remove(oldest.key);
        }
    }

    protected long getAvailMemory() {
        Context application = WXEnvironment.getApplication();
        return WXUtils.getAvailMemory(application);
    }

    /**
     * @param reqW equals <code>Float.MAX_VALUE</code> when width is not specified
     * @param reqH equals <code>Float.MAX_VALUE</code> when height is not specified
     */
    public Bitmap get(String key, float reqW, float reqH) {
        if (!bitmaps.containsKey(key)) {
            return null;
        }
        Entry e = bitmaps.get(key);
        if (e == null) {
            return null;
        }

        /**
         * Case 1: size not specified, only an uncompressed image is returned
         */
        if (reqW == Float.MAX_VALUE || reqH == Float.MAX_VALUE) {
            // With an unspecified size, only the unscaled original can stand for the natural size;
            // a scaled copy is a miss.
            if (e.bitmap.getWidth() == e.originalWidth && e.bitmap.getHeight() == e.originalHeight) {
                if (debugEnabled) {
                    FastLogUtils.d(TAG, "[get] Get bitmap case1");
                }
                return e.bitmap;
            } else {
                return null;
            }
        }

        /**
         * Case2: the cached image is at least as large as the requested size
         */
        if (e.bitmap.getWidth() >= reqW && e.bitmap.getHeight() >= reqH) {
            if (debugEnabled) {
                FastLogUtils.d(TAG, "[get] Get bitmap case2");
            }
            return e.bitmap;
        }

        /**
         * Case3: the cached image is the uncompressed original
         */
        if (e.bitmap.getWidth() == e.originalWidth && e.bitmap.getHeight() == e.originalHeight) {
            if (debugEnabled) {
                FastLogUtils.d(TAG, "[get] Get bitmap case3");
            }
            return e.bitmap;
        }

        // Other cases
        FastLogUtils.d(TAG, "Other cases.");
        return null;
    }
}
