/*
 * Named registry that maps protocol strings to ParamBuilder instances. Registering a protocol
 * again replaces its builder, and find returns null for a protocol never registered.
 */
package com.huawei.fastapp;

import android.util.ArrayMap;

import java.util.Map;

/**
 * ProviderRegistry
 */
public class ProviderRegistry {
    private Map<String, ParamBuilder> providers = new ArrayMap<String, ParamBuilder>();

    private String name;

    void register(String protocol, ParamBuilder transformer) {
        providers.put(protocol, transformer);
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    ParamBuilder find(String protocol) {
        return providers.get(protocol);
    }

}
