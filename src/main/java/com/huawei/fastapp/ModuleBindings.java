package com.huawei.fastapp;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bindings a module's service request collects (name -> bound object), kept in the order
 * they were added; a later binding of the same name replaces the earlier one.
 */
public class ModuleBindings {
    private final String moduleName;

    private final Map<String, Object> bindings = new LinkedHashMap<>();

    public ModuleBindings(String moduleName) {
        this.moduleName = moduleName;
    }

    public void add(Map<String, Object> newBindings) {
        if (newBindings != null) {
            bindings.putAll(newBindings);
        }
    }

    public String getModuleName() {
        return moduleName;
    }

    public Map<String, Object> getBindings() {
        return Collections.unmodifiableMap(bindings);
    }

}
