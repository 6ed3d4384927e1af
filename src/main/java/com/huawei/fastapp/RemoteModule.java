package com.huawei.fastapp;

/**
 * The module registry the registrars attach to. Modules are kept in the process-wide
 * RemoteConnector, so every RemoteModule sees every attached module.
 */
public class RemoteModule implements ServiceRegistry {
    @Override
    public void register(String moduleName, ModuleProxy module) {
        RemoteConnector.getServiceManager().register(moduleName, module);
    }

    /**
     * The module attached under the name; null when there is none.
     */
    @Override
    public ServiceEntry lookup(String moduleName) {
        return RemoteConnector.getServiceManager().lookup(moduleName);
    }
}
