/*
 * Forwards only the failure of a completed task to a FailureCallback, on the given executor, until
 * cancel() clears the callback. The lock guards the callback on both paths.
 */
package com.huawei.fastapp;

import java.util.concurrent.Executor;

/**
 * Task listener that only proxies to the actual listener if it has not been canceled.
 */
public final class CancellableTaskListener<TResult> implements OnCompleteListener<TResult> {
    private final Object lock = new Object();

    private FailureCallback listener;

    private Executor executor;

    CancellableTaskListener(Executor taskExecutor, FailureCallback callback) {
        listener = callback;
        executor = taskExecutor;
    }

    @Override
    public final void cancel() {
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    public final void onComplete(final Task3<TResult> task) {
        // Successful and canceled tasks produce no callback.
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // The check and the call happen under the same lock as cancel(), so no onFailure
                // starts once cancel() has returned.
                synchronized (lock) {
                    if (listener != null) {
                        listener.onFailure(task.getException());
                    }
                }
            }
        });
    }
}
