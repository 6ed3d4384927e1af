// Part of the stand-in for the JS bridge's SDK manager: the live page instances by id, the id counter
// instances by id, the id counter and the start configuration, kept in a class of their own so that
// instances, modules and the bridge do not pull in the DOM manager that the SDK manager hands out.
package com.taobao.weex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class WXSDKInstanceRegistry {
    private static final Map<String, WXSDKInstance> INSTANCES = new ConcurrentHashMap<>();
    private static final AtomicInteger INSTANCE_ID = new AtomicInteger(0);
    private static volatile InitConfig sInitConfig;

    private WXSDKInstanceRegistry() {
    }

    public static String generateInstanceId() {
        return String.valueOf(INSTANCE_ID.incrementAndGet());
    }

    static void put(WXSDKInstance instance) {
        if (instance != null && instance.getInstanceId() != null) {
            INSTANCES.put(instance.getInstanceId(), instance);
        }
    }

    static void remove(String instanceId) {
        if (instanceId != null) {
            INSTANCES.remove(instanceId);
        }
    }

    public static WXSDKInstance get(String instanceId) {
        return instanceId == null ? null : INSTANCES.get(instanceId);
    }

    public static List<WXSDKInstance> all() {
        return new ArrayList<>(INSTANCES.values());
    }

    static void destroyAll() {
        for (WXSDKInstance instance : all()) {
            instance.destroy();
        }
        INSTANCES.clear();
    }

    static void setInitConfig(InitConfig config) {
        sInitConfig = config;
    }

    public static InitConfig getInitConfig() {
        return sInitConfig;
    }
}
