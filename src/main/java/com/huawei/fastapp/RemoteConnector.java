package com.huawei.fastapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide registry of modules: each module is attached under its name, and callers look
 * it up by that name to create the module's services.
 */
public class RemoteConnector implements ServiceRegistry {
    private static final RemoteConnector MANAGER = new RemoteConnector();

    private static final RemoteModule REPOSITORY = new ServiceManagerImpl(true);

    private final Map<String, ModuleProxy> modules = new ConcurrentHashMap<>();

    public static RemoteConnector getServiceManager() {
        return MANAGER;
    }

    public static RemoteConnector getRepository() {
        return MANAGER;
    }

    /**
     * The module registry over the same modules as getServiceManager().
     */
    public static RemoteModule getInstance() {
        return REPOSITORY;
    }

    /**
     * A later module under the same name replaces the earlier one.
     */
    @Override
    public void register(String moduleName, ModuleProxy module) {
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
     * The definition the module was attached with; null when there is none.
     */
    ModuleProxy findModuleProxy(String moduleName) {
        return moduleName == null ? null : modules.get(moduleName);
    }

    /**
     * The module registered under the name; null when there is none.
     */
    @Override
    public ServiceEntry lookup(String moduleName) {
        ModuleProxy module = findModuleProxy(moduleName);
        return module == null ? null : module.getModule();
    }
}
