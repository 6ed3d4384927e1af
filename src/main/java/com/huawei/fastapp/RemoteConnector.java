package com.huawei.fastapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide registry of modules: each module registers its service router under its name,
 * and callers look it up by that name to create the module's services.
 */
public class RemoteConnector {
    private static final RemoteConnector MANAGER = new RemoteConnector();

    private static final ServiceEntry ENTRY = new ServiceEntry("RemoteConnector", null);

    private final Map<String, ServiceRouter> modules = new ConcurrentHashMap<>();

    public static RemoteConnector getServiceManager() {
        return MANAGER;
    }

    public static RemoteConnector getRepository() {
        return MANAGER;
    }

    public static ServiceEntry getInstance() {
        return ENTRY;
    }

    public void register(String moduleName, ServiceRouter module) {
        if (moduleName != null && module != null) {
            modules.put(moduleName, module);
        }
    }

    public void unregister(String moduleName) {
        if (moduleName != null) {
            modules.remove(moduleName);
        }
    }

    /**
     * The module registered under the name; null when there is none.
     */
    public ServiceRouter lookup(String moduleName) {
        return moduleName == null ? null : modules.get(moduleName);
    }
}
