package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Enhanced {@link com.google.common.util.concurrent.ListenableFuture}.
 */
public class FutureChain<V> implements ListenableFuture<V> {
    /**
     * Completer of this {@link FutureChain}
     * Will be configured and passed to {@link com.huawei.fastapp.CompleterFutures.Resolver}
     */
    @Nullable
    CompleterFutures.Completer<V> completer;

    @NonNull
    private final ListenableFuture<V> delegate;

    FutureChain() {
        delegate = CompleterFutures.getFuture(
                new CompleterFutures.Resolver<V>() {
                    @Override
                    public Object attachCompleter(@NonNull CompleterFutures.Completer<V> completer) {
                        Preconditions.checkState(FutureChain.this.completer == null, "The result can only set once!");
                        FutureChain.this.completer = completer;
                        return "FutureChain[" + FutureChain.this + "]";
                    }
                });
    }

    FutureChain(@NonNull ListenableFuture<V> delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    /**
     * Convert to ListenableFuture to FutureChain
     *
     * @param future future
     * @param <V> Value type
     *
     * @return FutureChain
     */
    @NonNull
    public static <V> FutureChain<V> fromFuture(@NonNull ListenableFuture<V> future) {
        return (future instanceof FutureChain) ? ((FutureChain<V>) future) : new FutureChain<>(future);
    }

    /**
     * Register a callback to be run when the {@link FutureChain} completes.
     *
     * @param callback callback
     * @param executor executor
     */
    public final void addCallback(
            @NonNull FutureCallback<? super V> callback, @NonNull Executor executor) {
        FutureUtils.addCallback(this, callback, executor);
    }

    /**
     * Registers a listener to be {@linkplain Executor#execute(Runnable) run} on the given
     * executor. The listener will run when the {@code Future}'s computation is {@linkplain
     * Future#isDone() complete} or, if the computation is already complete, immediately.
     *
     * <p>There is no guaranteed ordering of execution of listeners, they may get executed in the
     * order they are added and they may get executed out of order, but any listener added through
     * this method is guaranteed to be called once the computation is complete.
     *
     * @param listener the listener to run when the computation is complete.
     * @param executor the executor to run the listener in.
     */
    @Override
    public void addListener(@NonNull Runnable listener, @NonNull Executor executor) {
        delegate.addListener(listener, executor);
    }

    boolean setResult(@Nullable V result) {
        if (completer != null) {
            return completer.set(result);
        }
        return false;
    }

    /**
     * Attempts to cancel execution of this task.  This attempt will
     * fail if the task has already completed, has already been cancelled,
     * or could not be cancelled for some other reason. If successful,
     * and this task has not started when {@code cancel} is called,
     * this task should never run.  If the task has already started,
     * then the {@code mayInterruptIfRunning} parameter determines
     * whether the thread executing this task should be interrupted in
     * an attempt to stop the task.
     *
     * <p>After this method returns, subsequent calls to {@link #isDone} will
     * always return {@code true}.  Subsequent calls to {@link #isCancelled}
     * will always return {@code true} if this method returned {@code true}.
     *
     * @param mayInterruptIfRunning {@code true} if the thread executing this
     *                              task should be interrupted; otherwise, in-progress tasks are allowed
     *                              to complete
     * @return {@code false} if the task could not be cancelled,
     * typically because it has already completed normally;
     * {@code true} otherwise
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return delegate.cancel(mayInterruptIfRunning);
    }

    /**
     * Set exception for this {@link FutureChain}
     *
     * @param ex ex
     *
     * @return true if successfully
     */
    boolean setException(@NonNull Throwable ex) {
        if (completer != null) {
            return completer.setException(ex);
        }
        return false;
    }

    /**
     * Transform the {@link FutureChain} using function
     *
     * @param function Transform the {@link FutureChain} using function
     * @param <T> Transform value type
     * @param executor executor
     *
     * @return {@link FutureChain}
     */
    @NonNull
    public final <T> FutureChain<T> transform(
            @NonNull Transformer<? super V, T> function, @NonNull Executor executor) {
        return (FutureChain<T>) FutureUtils.transform(this, function, executor);
    }

    /**
     * Transform the {@link FutureChain} using asyncFunction
     *
     * @param asyncFunction Transform the {@link FutureChain} using asyncFunction
     * @param <T> Transform value type
     * @param executor executor
     *
     * @return {@link FutureChain} after with transform
     */
    @NonNull
    public final <T> FutureChain<T> transformAsync(@NonNull AsyncFunction<? super V, T> asyncFunction, @NonNull Executor executor) {
        return (FutureChain<T>) FutureUtils.transformAsync(this, asyncFunction, executor);
    }

    /**
     * Waits if necessary for the computation to complete, and then
     * retrieves its result.
     *
     * @return the computed result
     *
     * @throws CancellationException if the computation was cancelled
     * @throws ExecutionException if the computation threw an
     *                            exception
     * @throws InterruptedException if the current thread was interrupted
     *                              while waiting
     */
    @Nullable
    @Override
    public V get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    /**
     * Waits if necessary for at most the given time for the computation
     * to complete, and then retrieves its result, if available.
     *
     * @param timeout the maximum time to wait
     * @param unit the time unit of the timeout argument
     *
     * @return the computed result
     *
     * @throws CancellationException if the computation was cancelled
     * @throws ExecutionException if the computation threw an
     *                            exception
     * @throws InterruptedException if the current thread was interrupted
     *                              while waiting
     * @throws TimeoutException if the wait timed out
     */
    @Nullable
    @Override
    public V get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }

    /**
     * Returns {@code true} if this task was cancelled before it completed
     * normally.
     *
     * @return {@code true} if this task was cancelled before it completed
     */
    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    /**
     * Returns {@code true} if this task completed.
     *
     * Completion may be due to normal termination, an exception, or
     * cancellation -- in all of these cases, this method will return
     * {@code true}.
     *
     * @return {@code true} if this task completed
     */
    @Override
    public boolean isDone() {
        return delegate.isDone();
    }
}
