package com.huawei.fastapp.api.module.ad;

import com.taobao.weex.common.DynaTypeModuleFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry for JS module factory objects.
 */
public class ModuleFactoryRegistry {
    /**
     * This is a single process-wide registry, shared by every ad module.
     */
    private static ModuleFactoryRegistry INSTANCE = new ModuleFactoryRegistry();

    /**
     * Holds one factory per ad unit ID. Registering the same ID again replaces the earlier
     * factory.
     */
    private Map<String, DynaTypeModuleFactory> factories = new HashMap<>();

    private ModuleFactoryRegistry() {
    }

    /**
     * Obtain the instance of the registry
     *
     * @return the registry instance
     */
    public static ModuleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Obtain a factory object based on the ad unit ID
     *
     * @param adUnitId ad unit ID
     * @return a factory object
     */
    public DynaTypeModuleFactory getFactory(String adUnitId) {
        // Returns null for an ad unit that was never registered or has already been destroyed.
        return factories.get(adUnitId);
    }

    /**
     * Register a ad unit ID and its mapping factory object
     *
     * @param adUnitId    ad unit Id
     * @param mapFactory the mapping factory object
     */
    public void registerFactory(String adUnitId, DynaTypeModuleFactory mapFactory) {
        factories.put(adUnitId, mapFactory);
    }

    /**
     * The ad modules call this from destroy. Removing an unknown ID does nothing.
     */
    public void removeFactory(String adUnitId) {
        factories.remove(adUnitId);
    }
}
