package com.huawei.appgallery.foundation.ui.framework.uikit.ref;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The ObjectPool is used to collect allocated object.
 *
 */
class ObjectPool {
    /**
     * One pool per process, shared by every Allocator.
     */
    private static ObjectPool instance = new ObjectPool();

    SecureRandom random = new SecureRandom();

    private Map<Long, Object> pool = new HashMap<Long, Object>();

    private ObjectPool(){}

    public static ObjectPool getInstance() {
        return instance;
    }

    /**
     * Add new value to pool.
     *
     * @param value  object.
     * @return long id for new object in pool.
     */
    public synchronized Long add(Object value) {
        // Nulls are rejected, so a null from get() always means the id is unknown or was removed.
        if (value  == null) {
            throw new IllegalArgumentException("value cannot be null.");
        }

        // Ids are random 64-bit values, not sequential. put replaces any entry that has the same
        // id.
        Long id = random.nextLong();
        pool.put(id, value);
        return id;
    }

    /**
     * Get object from pool.
     *
     * @param id pool id.
     * @return object.
     */
    public synchronized Object get(Long id) {
        return pool.get(id);
    }

    /**
     * Remove object from pool.
     *
     * @param id pool id.
     */
    public synchronized void remove(Long id) {
        pool.remove(id);
    }
}
