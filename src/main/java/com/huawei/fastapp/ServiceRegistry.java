package com.huawei.fastapp;

/**
 * Service Registry
 *
 */
public interface ServiceRegistry {
    /**
     * Registers a module under the given service name.
     */
    void register(String serviceName, ModuleProxy moduleWrapper);

    /**
     * Looks up the entry registered under the given service name.
     */
    ServiceEntry lookup(String serviceName);
}
