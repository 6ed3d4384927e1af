/*
 * Holds one process-wide mutable string map, shared through a static getter.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

class ParamCache {
    private static final Map<String, String> cache = new HashMap<>();

    public static Map<String, String> getCache() {
        return cache;
    }
}
