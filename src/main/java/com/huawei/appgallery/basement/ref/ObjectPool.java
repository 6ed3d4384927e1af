/*
 * Keeps objects in a process-wide singleton map keyed by long ids, so callers can hand around a
 * number instead of the object. put draws each id from a counter starting at 1 and stores the
 * object under that id. get and remove take the same id, and an entry stays until remove is
 * called.
 */
package com.huawei.appgallery.basement.ref;

import android.util.LongSparseArray;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 对象池，按唯一key保存对象。
 */
public class ObjectPool
{
    private static final ObjectPool INSTANCE = new ObjectPool();
    private ObjectPool()
    {
        objects = new LongSparseArray<>();
        // 自动唯一递增，用于生成key
        uniqueId = new AtomicLong(0);
    }
    public static ObjectPool getInstance()
    {
        return INSTANCE;
    }

    private final LongSparseArray<Object> objects;
    private final AtomicLong uniqueId;

    /**
     * Rejecting null means a null result from get always signals an absent key.
     */
    private synchronized long put(long key,Object o)
    {
        if(o == null)
        {
            throw new NullPointerException("object must not be null.");
        }
        objects.put(key,o);
        return key;
    }

    public synchronized <T> T get(long key)
    {
        return (T)objects.get(key);
    }

    /**
     * 放入一个对象，返回值为分配的key，使用地方必须保存这个key。重复put相同对象会按照不同key放入容器。
     * @param o 待放入对象。
     * @return 分配key
     */
    public long put(Object o)
    {
        return put(uniqueId.incrementAndGet(),o);
    }

    public synchronized void remove(long key)
    {
        objects.remove(key);
    }
}
