package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

/**
 * ModuleRegistry abstract base class. It registers module classes for a service and must be inherited for module registration.
 */
public abstract class ModuleRegistry {
    static {
        // Runs once before any subclass is constructed, and so before the field initializer below
        // performs its lookup.
        Bootstrap.init();
    }

    static class ClassHolder {
        /**
         * Bound module class
         */
        public Class<?> clazz;
    }

    private Map<String, ClassHolder> services = new HashMap<>();

    /**
     * Field initializers run before any subclass constructor. getServiceName is therefore called
     * before subclass fields are set and must not depend on them.
     */
    private ModuleProxy service = ((ServiceManagerImpl) RemoteConnector.getInstance()).getService(getServiceName());

    /**
     * Constructor
     */
    public ModuleRegistry() {
        // When no service is found, onInit is skipped and get returns null for every short name.
        if (service != null) {
            onInit();
        }
    }

    /**
     * Module registration.
     *
     * @param shortName    Module short name
     * @param clazz        Module class
     * @param actualModule Native module name
     */
    public final void register(String shortName, Class clazz, String actualModule) {
        // Needs a non-null service, as guaranteed inside onInit. If registerModule rejects the
        // class, shortName stays unmapped.
        if (!service.registerModule(clazz, actualModule)) {
            return;
        }
        ClassHolder holder = new ClassHolder();
        holder.clazz = clazz;
        this.services.put(shortName, holder);
    }

    /**
     * Register the modules here. Called only when the service is available.
     */
    protected abstract void onInit();

    /**
     * Obtain the service name.
     *
     * @return Service name
     */
    public abstract String getServiceName();

    /**
     * Obtain the module object.
     *
     * @param shortName Module short name
     * @return Registered class holder
     */
    public final ClassHolder get(String shortName) {
        return this.services.get(shortName);
    }
}
