/*
 * Treats null like an empty collection, so callers need only one check.
 */
package com.huawei.fastapp.utils;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public final class CollectionHelper {
    private CollectionHelper() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
