package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Helpers for creating futures that are already completed with an exception.
 */
class FailedFutures {
    /**
     * There is no reason to instantiate this class.
     */
    private FailedFutures() {
    }

    /**
     * Creates a {@code ListenableFuture} which has failed with the passed {@code error}.
     *
     * @param error
     *            the exception to be thrown from {@code Future.get}.
     * @param <T>
     *            the type of the value that would be returned by {@code Future.get}, if this future
     *            hadn't failed.
     * @return a failed {@code ListenableFuture}.
     */
    @NonNull
    static <T> ListenableFuture<T> failedFuture(@NonNull Throwable error) {
        // The exception is set before the future is returned, so get throws an ExecutionException
        // that wraps error.
        ResultFuture<T> future = ResultFuture.create();
        future.setException(error);
        return future;
    }
}
