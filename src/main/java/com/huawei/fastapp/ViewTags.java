/*
 * Stores one value per view and integer key. On SDK 14 and later it delegates to
 * View.setTag/getTag with the key. On older versions it keeps a static SparseArray from key to a
 * WeakHashMap of view to WeakReference, guarded by synchronizing on that cache, so the cache alone
 * keeps neither the view nor the value alive. Lookups return null when there is no entry or the
 * value has been garbage-collected.
 */
package com.huawei.fastapp;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class ViewTags {
    private static final SparseArray<WeakHashMap<View, WeakReference<?>>> tagCache = new SparseArray<>();

    public static <T> T getViewTag(View view, int key) {
        if (Build.VERSION.SDK_INT >= 14) {
            return (T) view.getTag(key);
        }
        synchronized (tagCache) {
            WeakHashMap<View, WeakReference<?>> viewRefMap = (WeakHashMap) tagCache.get(key);
            if (viewRefMap == null) {
                return null;
            }
            WeakReference<?> viewRef = (WeakReference) viewRefMap.get(view);
            if (viewRef == null) {
                return null;
            }
            return (T) viewRef.get();
        }
    }

    /**
     * Returns the value previously stored under key for this view, or null. On the older-SDK path,
     * a null tag removes the entry instead of storing it.
     */
    public static <T> T setViewTag(View view, T tag, int key) {
        WeakReference<?> result;
        if (Build.VERSION.SDK_INT >= 14) {
            Object previous = view.getTag(key);
            view.setTag(key, tag);
            return (T) previous;
        }
        synchronized (tagCache) {
            WeakHashMap<View, WeakReference<?>> viewRefMap = (WeakHashMap) tagCache.get(key);
            if (viewRefMap == null) {
                // The per-key map is created on first write, so reads for a key never written
                // return null without allocating.
                viewRefMap = new WeakHashMap();
                tagCache.put(key, viewRefMap);
            }
            if (tag == null) {
                result = (WeakReference) viewRefMap.remove(view);
            } else {
                result = (WeakReference) viewRefMap.put(view, new WeakReference(tag));
            }
            if (result == null) {
                return null;
            }
            return (T) result.get();
        }
    }
}
