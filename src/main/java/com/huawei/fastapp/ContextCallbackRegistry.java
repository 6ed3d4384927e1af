/*
 * Process-wide registry of context callbacks keyed by string, built on KeyedCache, whose entries
 * map initAll reads. getInstance returns the single instance created eagerly when the class loads,
 * so every caller registers into and initialises from the same map.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.util.Map;

public class ContextCallbackRegistry extends KeyedCache<ContextCallback> {

    private static ContextCallbackRegistry INSTANCE = new ContextCallbackRegistry();

    private ContextCallbackRegistry() {
    }

    public static ContextCallbackRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Calls apply(context) on every registered callback, skipping null values. Nothing happens
     * when the registry is empty.
     */
    public void initAll(Context context) {
        // entries is inherited from KeyedCache, so it is checked for null as well as for emptiness
        // before iterating.
        if (entries == null || entries.size() <= 0) {
            return;
        }

        for (Map.Entry<String, ContextCallback> entry : entries.entrySet()) {
            ContextCallback contextCallback = entry.getValue();
            if (contextCallback != null) {
                contextCallback.apply(context);
            }
        }
    }

}
