/*
 * Null-tolerant equality: two nulls are equal, and one null alone is not.
 */
package com.huawei.fastapp;

import java.util.Objects;

public class EqualsUtils {
    public static <V> boolean isEqual(V first, V second) {
        return Objects.equals(first, second);
    }

}
