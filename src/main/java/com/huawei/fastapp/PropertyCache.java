/*
 * Caches, per class, a map from method name to a MethodArgumentBinder, so a class is scanned only
 * once. find builds and stores the map on the first request for a class.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyCache {
    private static final Map<Class, Map<String, MethodArgumentBinder>> CACHE = new HashMap<>();

    /**
     * Synchronized around the shared HashMap. An unknown property name yields null.
     */
    public static synchronized MethodArgumentBinder find(Class<?> cls, String propertyName) {
        Map<String, MethodArgumentBinder> methodArgumentBinderCache = CACHE.get(cls);
        if (methodArgumentBinderCache == null) {
            List<ReflectiveMethod> methodList = ReflectiveMethod.getMethodInfos(cls);
            methodArgumentBinderCache = buildMap(methodList);
            CACHE.put(cls, methodArgumentBinderCache);
            return methodArgumentBinderCache.get(propertyName);
        }
        return methodArgumentBinderCache.get(propertyName);
    }

    /**
     * Methods sharing a name overwrite one another, so the last one in the list wins.
     */
    private static Map<String, MethodArgumentBinder> buildMap(List<ReflectiveMethod> methodList) {
        Map<String, MethodArgumentBinder> cache = new HashMap<>();
        for (ReflectiveMethod method : methodList) {
            cache.put(method.getName(), new MethodArgumentBinder(method));
        }
        return cache;
    }

}
