/*
 * Forwards a finished task's result to a success listener on the given executor. onComplete acts
 * only for a task that succeeded and was not canceled, and hands delivery to the executor as a
 * runnable. That runnable reads the listener under the lock, so a cancel call that lands before it
 * runs suppresses delivery even though the runnable was already posted.
 */
package com.huawei.fastapp;

import java.util.concurrent.Executor;

/**
 * Delivers a successful task result to a success listener on the given executor.
 */
public final class ExecutorCompletionListener<TResult> implements OnCompleteListener<TResult> {
    private final Object lock = new Object();
    private OnSuccessListener<TResult> listener;
    private Executor executor;

    ExecutorCompletionListener(Executor executor, OnSuccessListener<TResult> listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void cancel() {
        synchronized (lock) {
            this.listener = null;
        }
    }

    @Override
    public final void onComplete(final Task3<TResult> task) {
        if (task.isSuccessful() && !task.isCanceled()) {
            final Runnable callback = new Runnable() {
                @Override
                public final void run() {
                    synchronized (lock) {
                        if (listener != null) {
                            listener.onSuccess(task.getResult());
                        }
                    }
                }
            };
            executor.execute(callback);
        }
    }
}
