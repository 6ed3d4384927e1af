package com.huawei.fastapp.startup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Initializer
 *
 */
public interface Initializer<T> {
    /**
     * create
     * @param context Context
     * @return T
     */
    @Nullable
    T create(@NonNull Context context);

    /**
     * dependencies
     * @return List<Class<? extends Initializer<?>>>
     */
    @NonNull
    List<Class<? extends Initializer<?>>> dependencies();
}
