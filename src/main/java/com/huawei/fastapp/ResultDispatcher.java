/*
 * Process-wide singleton that broadcasts an action type to every callback held in the keyed cache
 * it extends. One shared lock guards both creation and each callback call, so results dispatched
 * from different threads are delivered one at a time.
 */
package com.huawei.fastapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResultDispatcher extends KeyedCache<StoreFlowCallback> {
    private static ResultDispatcher instance = null;

    private static Object lock = new Object();

    private ResultDispatcher() {
        super();
    }

    /**
     * get instance
     *
     * @return ResultDispatcher
     */
    public static ResultDispatcher getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static void createInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ResultDispatcher();
            }
        }
    }

    /**
     * dispatch result
     *
     * @param actionType actionType
     */
    public void dispatchResult(int actionType) {
        ConcurrentHashMap<String, StoreFlowCallback> entries = this.entries;
        // With nothing registered, the call returns without taking the lock.
        if (entries == null || entries.isEmpty()) {
            return;
        }

        // Iterating a ConcurrentHashMap does not throw if callbacks are added or removed during
        // dispatch, but such changes may or may not be seen in this pass.
        for (Map.Entry<String, StoreFlowCallback> entry : this.entries.entrySet()) {
            StoreFlowCallback callback = entry.getValue();
            if (callback == null) {
                continue;
            }
            synchronized (lock) {
                callback.onResult(actionType);
            }
        }
    }
}
