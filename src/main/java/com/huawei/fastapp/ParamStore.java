package com.huawei.fastapp;

import java.util.Map;
import java.util.TreeMap;

/**
 * The text parameters ParamBuilder collects, by name; their text form (names in order) is what
 * builders compare.
 */
public class ParamStore {
    private final Map<String, String> values = new TreeMap<>();

    /**
     * Keeps the value under the name (a null name is not kept; a later value replaces an earlier).
     */
    public void put(String name, String value) {
        if (name != null) {
            values.put(name, value);
        }
    }

    public String get(String name) {
        return name == null ? null : values.get(name);
    }

    public Map<String, String> asMap() {
        return new TreeMap<>(values);
    }

    @Override
    public String toString() {
        return values.isEmpty() ? "" : values.toString();
    }
}
