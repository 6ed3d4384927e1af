/*
 * Emptiness checks that accept null: a null collection or map counts as empty, so callers need no
 * separate null test.
 */
package com.huawei.skinner.util;

import java.util.Collection;
import java.util.Map;

/**
 * Collection helpers.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
