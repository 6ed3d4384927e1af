package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

/**
 * Builds a ListenableFuture that callback-style code completes through a Completer: the resolver
 * gets the completer at once and sets the value, the failure or the cancellation later.
 */
public final class CompleterFutures {
    private CompleterFutures() {
    }

    /**
     * Receives the completer of a new future. What it returns is kept as a tag for debugging. A
     * thrown exception fails the future.
     */
    public interface Resolver<T> {
        @Nullable
        Object attachCompleter(@NonNull Completer<T> completer) throws Exception;
    }

    /**
     * Completes one future. Only the first set, setException or setCancelled has an effect.
     */
    public static final class Completer<T> {
        private final SettableFuture<T> future;

        private Object tag;

        Completer(SettableFuture<T> future) {
            this.future = future;
        }

        public boolean set(@Nullable T value) {
            return future.set(value);
        }

        public boolean setException(@NonNull Throwable throwable) {
            return future.setException(throwable);
        }

        public boolean setCancelled() {
            return future.cancel(true);
        }

        @Nullable
        public Object getTag() {
            return tag;
        }
    }

    @NonNull
    public static <T> ListenableFuture<T> getFuture(@NonNull Resolver<T> resolver) {
        SettableFuture<T> future = SettableFuture.create();
        Completer<T> completer = new Completer<>(future);
        try {
            completer.tag = resolver.attachCompleter(completer);
        } catch (Exception e) {
            future.setException(e);
        }
        return future;
    }
}
