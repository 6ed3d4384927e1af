/*
 * Forwards a task's completion to an OnTaskCompleteListener on the given Executor. cancel clears
 * the listener under the same lock the delivery runnable holds while checking and calling it. So
 * once cancel returns, no later delivery reaches the listener, while a delivery already running
 * finishes first.
 */
package com.huawei.fastapp;

import java.util.concurrent.Executor;

public final class TaskCompletionListener<TResult> implements OnCompleteListener<TResult> {
    private final Object lock = new Object();
    private OnTaskCompleteListener<TResult> listener;
    Executor executor;

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }

    TaskCompletionListener(Executor e, OnTaskCompleteListener<TResult> l) {
        this.listener = l;
        this.executor = e;
    }

    @Override
    public final void onComplete(final Task3<TResult> t) {
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (TaskCompletionListener.this.lock) {
                    if (TaskCompletionListener.this.listener != null) {
                        TaskCompletionListener.this.listener.onComplete(t);
                    }
                }
            }
        });
    }
}
