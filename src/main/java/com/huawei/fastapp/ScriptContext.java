/*
 * Runs script strings and reads or writes named values in one script environment, alongside
 * release and enabled-state control. evaluate, get and getAs may return null, while names and
 * scripts must not be null.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * script context
 *
 */
public interface ScriptContext {

    /**
     * 销毁，相关的生命周期方法一起销毁.
     */
    void release();

    /**
     * 设置运行状态
     *
     * @param enable 是否enable
     */
    void setEnabled(boolean enable);

    /**
     * 返回运行状态
     *
     * @return 是否关闭
     */
    boolean isClosed();

    @Nullable
    Object evaluate(@NonNull String script);

    void set(@NonNull String name, @Nullable Object value);

    @Nullable
    Object get(@NonNull String name);

    @Nullable
    <T> Object getAs(@NonNull String name, Class<T> clazz);
}
