/*
 * Records, per report method name, the most recent service type passed to record, and logs it.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the service type last used for each report method.
 */
public class ServiceTypeRecorder {
    private static final String TAG = "ServiceTypeRecorder";

    private static final Map<String, Integer> SERVICE_TYPES = new ConcurrentHashMap<>();

    public static void record(int serviceType, String method) {
        // ConcurrentHashMap rejects null keys, so a null method is dropped instead of throwing.
        if (method == null) {
            return;
        }
        SERVICE_TYPES.put(method, serviceType);
        FastLogUtils.d(TAG, "serviceType " + serviceType + " for " + method);
    }
}
