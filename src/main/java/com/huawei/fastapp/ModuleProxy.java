package com.huawei.fastapp;

import com.huawei.hmf.annotation.ModuleExport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Module proxy that delegates registration and initialization to a module instance.
 */
public class ModuleProxy extends ModuleBase {

    private ServiceConfig registry;

    private ModuleBase delegate;

    private ServiceEntry module;

    private final int flags;

    /**
     * Native module classes registered by the module's ModuleRegistry, by actual module name.
     */
    private final Map<String, Class<?>> nativeModules = new ConcurrentHashMap<>();

    /**
     * Creates a component proxy with the local flag.
     *
     * @param instance Component instance.
     */
    public ModuleProxy(ModuleBase instance) {
        // Defaults to the LOCAL flag value.
        this(instance, ModuleExport.TransportType.LOCAL.getValue());
    }

    /**
     * Specify a component proxy through a component instance and a flag indicating the service to be supported.
     *
     * @param instance Component instance.
     * @param flags Service to be supported.
     */
    public ModuleProxy(ModuleBase instance, int flags) {
        this.delegate = instance;
        this.flags = flags;
    }

    public final void attach(ServiceRegistry manager, String moduleName, ServiceConfig globalRegistry) {
        setModuleName(moduleName);
        delegate.setModuleName(moduleName);
        // The delegate's own registry takes precedence over the global one. The module is
        // registered only if one of them is non-null.
        registry = register();
        if (registry == null) {
            registry = globalRegistry;
        }
        if (registry != null) {
            manager.register(moduleName, this);
        }
    }

    protected ServiceEntry createModule(String name, ServiceConfig reg) {
        ServiceEntry instance = new ServiceEntry(getModuleName(), reg);
        instance.setListener(delegate.getInterceptor());
        return instance;
    }

    /**
     * Keeps the class under its actual module name; a null class or name is rejected.
     */
    public boolean registerModule(Class clazz, String actualModule) {
        if (clazz == null || actualModule == null) {
            return false;
        }
        nativeModules.put(actualModule, clazz);
        return true;
    }

    public ServiceConfig getRegistry() {
        return registry;
    }

    public ServiceEntry getModule() {
        // Built once on first access; the delegate is initialized before its ServiceEntry is
        // created.
        if (module == null) {
            initialize();
            module = createModule(getModuleName(), registry);
        }
        return module;
    }

    @Override
    protected void dependency() {
        delegate.dependency();
    }

    public boolean hasService(Class service, String name) {
        if (name != null) {
            // Requires a registry, so call this only after attach has set one.
            return registry.getNamedService(name, service) != null;
        } else {
            return registry.getService(service) != null;
        }
    }

    public boolean hasFlag(ModuleExport.TransportType flag) {
        // True only when every bit of flag is set. Flags 0b011 match 0b001 but not 0b100.
        return (flags & flag.getValue()) == flag.getValue();
    }

    @Override
    protected void initialize() {
        delegate.initialize();
    }

    @Override
    protected ServiceConfig register() {
        return delegate.register();
    }
}
