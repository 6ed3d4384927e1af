/*
 * Treats a null list and an empty list alike; the two other methods return isEmpty's result
 * unchanged.
 */
package com.huawei.fastapp.utils;

import java.util.List;

/**
 * Null-safe checks for lists.
 */
public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return isEmpty(list);
    }

    public static boolean isListEmpty(List<?> list) {
        return isEmpty(list);
    }
}
