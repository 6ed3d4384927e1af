package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.concurrent.futures.AbstractResolvableFuture;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * The overrides only widen access to AbstractResolvableFuture's setters, so outside code can
 * complete the future. Instances come only from create().
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public final class SettableFuture<V> extends AbstractResolvableFuture<V> {

    private SettableFuture() {
    }


    public static <V> SettableFuture<V> create() {
        return new SettableFuture<>();
    }


    @Override
    public boolean set(@Nullable V value) {
        return super.set(value);
    }


    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }


    @Override
    public boolean setFuture(ListenableFuture<? extends V> future) {
        return super.setFuture(future);
    }
}
