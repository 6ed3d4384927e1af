package com.huawei.fastapp.remote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import remote.core.RemoteModuleBootstrap;
import remote.module.ModuleRegistry;
import remote.module.RemoteModuleRegistry;

/**
 * The app's registry of remote modules: the module registries of this process register here, and a
 * connector's bootstrap is looked up by its tag. The app declares no remote-module bootstrap of its
 * own (no class of the tree implements RemoteModuleBootstrap), so the bootstrap table stays empty
 * and every lookup answers null.
 */
public class AppRemoteModuleRegistry extends RemoteModuleRegistry {
    private final List<ModuleRegistry> registries = Collections.synchronizedList(new ArrayList<>());

    @Override
    protected void registerRemoteModule(Map<String, RemoteModuleBootstrap> map) {
        // Nothing to add: see the class comment.
    }

    @Override
    public void register(ModuleRegistry registry) {
        if (registry != null && !registries.contains(registry)) {
            registries.add(registry);
        }
    }

    /**
     * The module registries registered so far, in registration order.
     */
    public List<ModuleRegistry> getRegistries() {
        synchronized (registries) {
            return new ArrayList<>(registries);
        }
    }
}
