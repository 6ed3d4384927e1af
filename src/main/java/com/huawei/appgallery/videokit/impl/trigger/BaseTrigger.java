/*
 * Holds observers in a thread-safe map keyed by string, one observer per key; registering under an
 * existing key replaces the earlier observer.
 */
package com.huawei.appgallery.videokit.impl.trigger;

import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseTrigger<T> {
    protected ConcurrentHashMap<String, T> obervers = new ConcurrentHashMap<>();

    /**
     * ConcurrentHashMap rejects null keys and values, so a null key or null observer throws
     * NullPointerException.
     */
    public void registerObserver(String key, T observer) {
        if (obervers == null) {
            return;
        }
        T temp = obervers.get(key);
        if (temp != null) {
            if (temp != observer) {
                obervers.put(key, observer);
            }
        } else {
            obervers.put(key, observer);
        }
    }

    public void unregisterObserver(String key) {
        if (obervers == null || obervers.isEmpty()) {
            return;
        }

        obervers.remove(key);
    }
}
