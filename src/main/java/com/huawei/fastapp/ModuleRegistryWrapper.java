package com.huawei.fastapp;

/**
 * A loaded ModuleRegistry as RegistryLoader caches it.
 */
public class ModuleRegistryWrapper extends ApiService {
    public ModuleRegistryWrapper(ModuleRegistry registry) {
        super(registry);
    }
}
