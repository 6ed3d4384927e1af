// Stands in for the maker's mini-games SDK (com.huawei.litegames.sdk.base, no registry serves it): ProxyRegistry,
// per host name, the implementation class registered for a base type.
package com.huawei.litegames.sdk.base;

import java.util.HashMap;
import java.util.Map;

public final class ProxyRegistry {
    private static final Map<String, ProxyRegistry> REGISTRIES = new HashMap<>();

    private final Map<Class<?>, Class<?>> implClasses = new HashMap<>();

    private ProxyRegistry() {
    }

    public static synchronized ProxyRegistry get(String hostName) {
        ProxyRegistry registry = REGISTRIES.get(hostName);
        if (registry == null) {
            registry = new ProxyRegistry();
            REGISTRIES.put(hostName, registry);
        }
        return registry;
    }

    public synchronized <T> void registerImplClass(Class<T> baseClass, Class<? extends T> implClass) {
        implClasses.put(baseClass, implClass);
    }

    public synchronized Class getImplClass(Class<?> baseClass) {
        return implClasses.get(baseClass);
    }
}
