package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Transforms one value to another, possibly asynchronously. The transformation produces a {@link
 * ListenableFuture}.
 */
@FunctionalInterface
public interface AsyncFunction<I, O> {
    /**
     * Returns a future for the result of applying this function to the given {@code input}.
     *
     * @param input the previous computation result
     * @return the result of calling this method
     */
    ListenableFuture<O> apply(@Nullable I input) throws Exception;
}
