/*
 * Routes scroll notifications and store requests to the StoreCallback held under a given key in
 * the inherited entries map, through one instance created when the class loads. notifyScroll stops
 * at the first matching callback, while startCallStore goes on to check every remaining entry.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

import java.util.Map;

/**
 * interactive recommend trigger
 *
 */
public class InteractiveRecommTrigger extends KeyedCache<StoreCallback> {
    private static final String TAG = "InteractiveRecommTrigger";
    private static InteractiveRecommTrigger INSTANCE = new InteractiveRecommTrigger();

    public static InteractiveRecommTrigger getInstance() {
        return INSTANCE;
    }

    /**
     * notify scroll
     *
     * @param key      The Key
     * @param location level
     */
    public void notifyScroll(String key, int location) {
        // With nothing registered there is nothing to notify. A null key never matches, because
        // keyId.equals(null) is false.
        if (entries == null || entries.isEmpty()) {
            return;
        }
        for (Map.Entry<String, StoreCallback> entry : entries.entrySet()) {
            String keyId = entry.getKey();
            StoreCallback callback = entry.getValue();
            if (callback != null && keyId != null && keyId.equals(key)) {
                callback.onNotifyScroll(location);
                return;
            }
        }
    }

    /**
     * start call store
     *
     * @param key     The Key
     * @param request {@link BaseRequestBean}
     */
    public void startCallStore(String key, BaseRequestBean request) {
        // A null request is logged and dropped before any callback sees it.
        if (request == null) {
            AppLogger.infoLog(TAG, "request == null");
            return;
        }
        if (entries == null) {
            return;
        }
        if (entries.isEmpty()) {
            return;
        }
        for (Map.Entry<String, StoreCallback> entry : entries.entrySet()) {
            String keyId = entry.getKey();
            StoreCallback callback = entry.getValue();
            // Map keys are unique, so at most one callback receives the request. A null key
            // argument matches nothing.
            if (callback != null && keyId != null && keyId.equals(key)) {
                callback.startCallStore(keyId, request);
            }
        }
    }
}
