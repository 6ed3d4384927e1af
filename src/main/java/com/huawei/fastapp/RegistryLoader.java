/*
 * Hands out ModuleRegistryWrapper objects per name and caches them. On a cache miss it needs a
 * non-null RemoteConnector lookup, then reflectively builds the registry class. Failures return
 * null and are not cached, so the next call tries again.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

public class RegistryLoader {
    private static final Map<String, ModuleRegistryWrapper> registryCache = new HashMap<>();

    public static synchronized ModuleRegistryWrapper getRegistry(String name) {
        ModuleRegistryWrapper registry = RegistryLoader.registryCache.get(name);
        if (registry != null) {
            return registry;
        }

        Object binder = RemoteConnector.getInstance().lookup(name);
        if (binder == null) {
            return null;
        }
        // The class name is built from the prefix plus the name plus "Registry", e.g. "Foo" gives
        // "...FooRegistry".
        String clsName = "com.huawei.hmf.md.tbis." + name + "Registry";
        ModuleRegistry registryImpl;
        try {
            registryImpl = (ModuleRegistry) Class.forName(clsName).newInstance();
        } catch (Exception ex) {
            return null;
        }

        registry = new ModuleRegistryWrapper(registryImpl);
        registryCache.put(name, registry);
        return registry;
    }
}
