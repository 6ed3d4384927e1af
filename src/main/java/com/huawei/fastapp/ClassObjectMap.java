/*
 * Keeps at most one object per Class key in a HashMap; put replaces any earlier object for that
 * class, and get returns null when none is stored.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

public class ClassObjectMap {
    private Map<Class<?>, Object> instances = new HashMap<>();

    public void clear() {
        instances.clear();
    }

    public Object get(Class<?> cls) {
        return instances.get(cls);
    }

    public void put(Class<?> cls, Object obj) {
        instances.put(cls, obj);
    }
}
