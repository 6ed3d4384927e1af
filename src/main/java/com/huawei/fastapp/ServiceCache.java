/*
 * Caches one ServiceCache per module name, each built once from that remote module's collector and
 * exposing its ServiceConfig.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

public class ServiceCache {

    private static Map<String, ServiceCache> instances = new HashMap<>();

    private final ServiceConfig service;

    private ServiceCache(AbstractDataCollector collector) {
        this.service = collector.build();
    }

    public static synchronized ServiceCache getOrCreate(String name) {

        ServiceCache serviceCache = instances.get(name);
        if (serviceCache == null) {
            AbstractDataCollector collector = (AbstractDataCollector) RemoteModuleFacade.getRemoteModule(name);
            // A missing module returns null and caches nothing, so a later call for the same name
            // tries again.
            if (collector == null) {
                return null;
            }
            serviceCache = new ServiceCache(collector);
            instances.put(name, serviceCache);

        }

        return serviceCache;

    }

    public ServiceConfig getService() {
        return service;
    }

}
