package com.huawei.fastapp;

/**
 * The connector's module registry; also gives the definition each module was attached with.
 */
public class ServiceManagerImpl extends RemoteModule {
    private final boolean local;

    public ServiceManagerImpl(boolean local) {
        this.local = local;
    }

    /**
     * The definition the module was attached with; null when no such module is attached.
     */
    public ModuleProxy getService(String moduleName) {
        return RemoteConnector.getServiceManager().findModuleProxy(moduleName);
    }

    public ServiceEntry lookupModule(String moduleName) {
        return lookup(moduleName);
    }
}
