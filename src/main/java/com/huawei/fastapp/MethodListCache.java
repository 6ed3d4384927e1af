package com.huawei.fastapp;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reflected method lists, one per class, built once.
 */
public class MethodListCache {
    private final ConcurrentHashMap<Class, List<ReflectiveMethod>> cache = new ConcurrentHashMap<>();

    public List<ReflectiveMethod> get(Class clazz) {
        return clazz == null ? null : cache.get(clazz);
    }

    /**
     * Stores the list unless another thread stored one first; returns the list that is in the cache.
     */
    public List<ReflectiveMethod> put(Class clazz, List<ReflectiveMethod> methods) {
        if (clazz == null || methods == null) {
            return methods;
        }
        List<ReflectiveMethod> previous = cache.putIfAbsent(clazz, methods);
        return previous != null ? previous : methods;
    }

}
