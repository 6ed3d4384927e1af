package com.huawei.fastapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A repository of modules by name: local ones, or those a remote connection subscribed.
 */
public class DatabaseHolder {
    private final boolean local;

    private final Map<String, ServiceEntry> modules = new ConcurrentHashMap<>();

    public DatabaseHolder(boolean local) {
        this.local = local;
    }

    public DatabaseHolder() {
        this(true);
    }

    /**
     * A later module under the same name replaces the earlier one.
     */
    void register(String moduleName, ServiceEntry module) {
        modules.put(moduleName, module);
    }

    /**
     * The module subscribed under the name; null when there is none.
     */
    public ServiceEntry lookup(String moduleName) {
        return moduleName == null ? null : modules.get(moduleName);
    }

    /**
     * Drops every module, as when the connection is released.
     */
    protected void clear() {
        modules.clear();
    }
}
