/*
 * Maps caller-chosen long keys to weak references, so stored objects can still be
 * garbage-collected. get returns null both for unknown keys and for objects already collected.
 * Entries are not pruned automatically; one stays until remove is called or a put with the same
 * key replaces it.
 */
package com.huawei.appgallery.basement.ref;

import android.util.LongSparseArray;

import java.lang.ref.WeakReference;

/**
 * 弱引用容器
 */
public class WeakRefArray
{
    private final LongSparseArray<WeakReference> weakRefs;
    public WeakRefArray()
    {
        weakRefs = new LongSparseArray<>();
    }

    public <T> T get(long key)
    {
        WeakReference weakReference = weakRefs.get(key);
        if(weakReference != null)
        {
            try
            {
                return (T)weakReference.get();
            }
            catch (ClassCastException e)
            {
                return null;
            }
        }
        return null;
    }

    public long put(long key,Object o)
    {
        if(o == null)
        {
            throw new NullPointerException("object must not be null.");
        }
        weakRefs.put(key,new WeakReference<>(o));
        return key;
    }

    @SuppressWarnings("unused")
    public void remove(long key)
    {
        weakRefs.remove(key);
    }
}
