package com.huawei.fastapp;

/**
 * The services a module's ModuleRegistry registered, by short name, as the api router uses them.
 */
public class ApiService {
    private final ModuleRegistry registry;

    public ApiService(ModuleRegistry registry) {
        this.registry = registry;
    }

    /**
     * A new instance of the class registered under the short name; null when none can be made.
     */
    public Object create(String shortName) {
        Class<?> service = getService(shortName);
        if (service == null) {
            return null;
        }
        try {
            return service.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The class registered under the short name; null when none is.
     */
    public Class getService(String shortName) {
        ModuleRegistry.ClassHolder holder = registry.get(shortName);
        return holder == null ? null : holder.clazz;
    }
}
