package com.huawei.fastapp.api.module;

import com.huawei.fastapp.core.FastAppRegistry;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * HmsModuleRegistry
 */
public class HmsModuleRegistry {
    /**
     * Process-wide table from module name to instance.
     */
    private static final Map<String, HmsModuleBase> modules = new HashMap<>();

    private HmsModuleRegistry() {
    }

    /**
     * register a HmsModule
     *
     * @param module module
     * @param name   name
     */
    public static void register(String name, HmsModuleBase module) {
        // First registration wins; a later one under the same name is ignored. To replace a
        // module, unregister it first.
        if (modules.get(name) == null) {
            modules.put(name, module);
        }
    }

    /**
     * get HmsModule by name
     *
     * @param name name
     * @return HmsModuleBase
     */
    public static HmsModuleBase get(String name) {
        return modules.get(name);
    }

    /**
     * registerWXModule
     *
     * @param moduleName  moduleName
     * @param moduleClass moduleClass
     * @throws WXException WXException
     */
    public static void registerWXModule(String moduleName, Class<? extends WXModule> moduleClass)
            throws WXException {
        FastAppRegistry.registerModule(moduleName, moduleClass);
    }

    /**
     * unregister
     *
     * @param name name
     */
    public static void unregister(String name) {
        // Unregistering an unknown name does nothing.
        if (modules.get(name) != null) {
            modules.remove(name);
        }
    }
}
