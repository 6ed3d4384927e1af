package com.huawei.fastapp;

import androidx.concurrent.futures.AbstractResolvableFuture;

/**
 * A result that arrives later, with the exception that ended it if it failed.
 */
public class ResultFuture<T> extends AbstractResolvableFuture<T> {
    public static <T> ResultFuture<T> create() {
        return new ResultFuture<>();
    }

    @Override
    public boolean set(T value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
