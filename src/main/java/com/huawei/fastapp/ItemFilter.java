/*
 * Predicate telling whether a StartupUnit matches a string value; both arguments are non-null.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

@FunctionalInterface
public interface ItemFilter {
    boolean matches(@NonNull StartupUnit unit, @NonNull String value);
}
