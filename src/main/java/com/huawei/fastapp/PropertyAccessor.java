/*
 * Generic adapter contract for an object of type T: reading its name, text form, size, emptiness,
 * property names and values, and writing its content and properties unless it is read-only.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 属性适配器
 */
public interface PropertyAccessor<T> {
    String getName(@NonNull T obj);

    String stringify(@NonNull T obj);

    int getSize(@NonNull T obj);

    boolean isEmpty(@NonNull T obj);

    void setContent(@NonNull T context, @NonNull Object contextContent);

    @NonNull String[] getPropertyNames(@NonNull T obj);

    Object getProperty(@NonNull T context, @NonNull String name);

    void setProperty(@NonNull T context, @NonNull String name, @Nullable Object value);

    boolean isReadOnly(@NonNull T obj);
}
