package com.huawei.fastapp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gives the bootstrap of a remote module: the collector of the services the module registered,
 * found in the module registries handed to register (ModuleRegistrars attaches the modules to them).
 */
public class BootstrapManager {
    private final List<ServiceRegistry> registries = new CopyOnWriteArrayList<>();

    /**
     * A new bootstrap over the services of the module registered under the name; null when no
     * registry knows the module.
     */
    public Object getRemoteModuleBootstrap(String moduleName) {
        if (moduleName == null) {
            return null;
        }
        for (ServiceRegistry registry : registries) {
            ServiceConfig services = null;
            if (registry instanceof ServiceManagerImpl) {
                ModuleProxy module = ((ServiceManagerImpl) registry).getService(moduleName);
                services = module == null ? null : module.getRegistry();
            } else {
                ServiceEntry entry = registry.lookup(moduleName);
                services = entry == null ? null : entry.getRegistry();
            }
            if (services != null) {
                return new ModuleBootstrap(moduleName, services);
            }
        }
        return null;
    }

    /**
     * A registry already registered is kept once.
     */
    public void register(ServiceRegistry registry) {
        if (registry != null && !registries.contains(registry)) {
            registries.add(registry);
        }
    }

    /**
     * The bootstrap of one module: each service is bound under the name it was registered by.
     */
    private static class ModuleBootstrap extends AbstractDataCollector {
        private final String moduleName;

        private final ServiceConfig services;

        ModuleBootstrap(String moduleName, ServiceConfig services) {
            this.moduleName = moduleName;
            this.services = services;
        }

        @Override
        public void prepare() {
            for (TargetClassInfo info : services.getEntries()) {
                if (info.getTargetClass() != null) {
                    addMapping(info.getTargetClass(), info.getName(), info.getTargetClass(), false);
                }
            }
        }

        @Override
        public void prepareFilter() {
            for (TargetClassInfo info : services.getEntries()) {
                if (info.getTargetClass() != null) {
                    addEntry(info.getTargetClass(), info.getName(), info.getName(), info.getTargetClass());
                }
            }
        }

        @Override
        public String getDatabaseName() {
            return moduleName;
        }
    }
}
