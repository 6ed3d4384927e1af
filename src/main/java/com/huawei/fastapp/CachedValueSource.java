package com.huawei.fastapp;

import androidx.annotation.BinderThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

/**
 * Interface that provides access to a cached value.
 *
 */

public interface CachedValueSource {
    /**
     * Get the cached value.
     *
     * @return The cached entity.
     */
    @Nullable
    @BinderThread
    PackageToken getCachedValue();

    /**
     * Cache a value.
     *
     * @param value The entity to cache.
     */
    @WorkerThread
    void setCachedValue(@Nullable PackageToken value);
}
