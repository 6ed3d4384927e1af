package com.huawei.fastapp;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

/**
 * Chaining helpers of FutureChain, done with Guava's Futures: transform the value when the future
 * completes, synchronously or with a further future.
 */
public class FutureUtils {
    /**
     * Does not run the callback: nothing registers one through FutureChain.addCallback, so this
     * stays empty.
     */
    public static <V> void addCallback(FutureChain<V> future, Object callback, Executor executor) {
    }

    /**
     * A FutureChain of {@code function} applied to the future's value.
     */
    @SuppressWarnings("unchecked")
    public static <V> Object transform(FutureChain<V> future, Object function, Executor executor) {
        final Transformer<? super V, Object> transformer = (Transformer<? super V, Object>) function;
        ListenableFuture<Object> result = Futures.transform(future, transformer::apply, executor);
        return FutureChain.fromFuture(result);
    }

    /**
     * A FutureChain of the future that {@code function} makes from the future's value.
     */
    @SuppressWarnings("unchecked")
    public static <V> Object transformAsync(FutureChain<V> future, Object function, Executor executor) {
        final AsyncFunction<? super V, Object> asyncFunction = (AsyncFunction<? super V, Object>) function;
        ListenableFuture<Object> result = Futures.transformAsync(future, asyncFunction::apply, executor);
        return FutureChain.fromFuture(result);
    }
}
