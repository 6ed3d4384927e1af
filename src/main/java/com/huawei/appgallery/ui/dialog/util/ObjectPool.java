package com.huawei.appgallery.ui.dialog.util;

import android.util.LongSparseArray;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A utility to cache object in pools globally.
 */
public class ObjectPool {
    /**
     * Process-wide pool keyed by long ids. Entries stay until remove() is called with their id.
     */
    private static final ObjectPool INSTANCE = new ObjectPool();
    private final LongSparseArray<Object> mObjs = new LongSparseArray<>();
    private final AtomicLong mUniqueId = new AtomicLong(0);

    private ObjectPool() {
    }

    public static ObjectPool getInstance() {
        return INSTANCE;
    }

    /**
     * put object to pool.
     *
     * @param id id to save the object under
     * @param object need to save in pool
     * @return the id of the saved object
     */
    private synchronized long put(final long id, final Object object) {
        if (object == null) {
            throw new NullPointerException("object must not be null.");
        }

        mObjs.put(id, object);
        return id;
    }

    /**
     * Unchecked cast: a wrong T shows up as a ClassCastException at the caller's assignment.
     * Unknown or removed ids return null.
     */
    public synchronized <T> T get(final long id) {
        return (T) mObjs.get(id);
    }

    /**
     * put and generate an unique id.
     *
     * @param object need to save
     * @return object save id
     */
    public long put(final Object object) {
        // Ids start at 1 and grow by one per call, so 0 is never handed out. incrementAndGet keeps
        // ids unique across threads.
        return put(mUniqueId.incrementAndGet(), object);
    }

    public synchronized void remove(final long id) {
        mObjs.remove(id);
    }
}
