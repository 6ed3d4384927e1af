package com.huawei.fastapp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data paths card expressions read (e.g. ["item", "title"]), each with the registry of the
 * expression bindings that depend on it. Tracking a path while a binding is the global registry
 * target (BindingListenerRegistry.setGlobalRegistry) subscribes that binding to the path.
 */
public class VariableTracker {
    private final Map<String, BindingListenerRegistry> registries = new ConcurrentHashMap<>();

    public void track(List<String> path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        BindingListenerRegistry registry = registries.computeIfAbsent(String.join(".", path),
            key -> new BindingListenerRegistry());
        registry.registerSelf();
    }

    /**
     * The registry of a tracked path, null when the path was never tracked.
     */
    public BindingListenerRegistry getRegistry(List<String> path) {
        return path == null ? null : registries.get(String.join(".", path));
    }

}
