package com.huawei.fastapp;

/**
 * RemoteModuleFacade class.
 * It is a facade for accessing remote module bootstraps.
 */
public class RemoteModuleFacade {
    /**
     * One shared manager for the whole process; every register and lookup goes through this static
     * instance.
     */
    static BootstrapManager bootstrapManager = new BootstrapManager();

    /**
     * Bootstrap gateway for remote module
     */
    public static Object getRemoteModule(String moduleName) {
        // Returns whatever bootstrap the manager holds for moduleName.
        return bootstrapManager.getRemoteModuleBootstrap(moduleName);
    }

    /**
     * Register a Module.
     *
     * @param moduleService register module service
     */
    public static void registerModule(ServiceRegistry moduleService) {
        bootstrapManager.register(moduleService);
    }
}
