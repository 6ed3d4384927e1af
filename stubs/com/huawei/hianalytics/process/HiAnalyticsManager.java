// Stands in for the maker's analytics SDK (com.huawei.hianalytics): process.HiAnalyticsManager, the registry of tagged HiAnalyticsInstances.
package com.huawei.hianalytics.process;

import java.util.HashMap;
import java.util.Map;

public class HiAnalyticsManager {
    private static final Map<String, HiAnalyticsInstance> INSTANCES = new HashMap<>();

    static synchronized void put(String tag, HiAnalyticsInstance instance) {
        INSTANCES.put(tag, instance);
    }

    public static synchronized HiAnalyticsInstance getInstanceByTag(String tag) {
        return INSTANCES.get(tag);
    }

    public static synchronized boolean getInitFlag(String tag) {
        return INSTANCES.containsKey(tag);
    }

    public static synchronized void clearCachedData() {
        for (HiAnalyticsInstance instance : INSTANCES.values()) {
            instance.clear();
        }
    }
}
