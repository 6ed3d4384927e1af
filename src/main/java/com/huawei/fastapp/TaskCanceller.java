/*
 * Listens for task completion and, when the finished task was canceled, runs the cancel listener
 * on the given executor; cancel() detaches the listener so later callbacks do nothing. The lock
 * guards the listener field between the cancelling thread and the executor thread.
 */
package com.huawei.fastapp;

import java.util.concurrent.Executor;

public final class TaskCanceller<TResult> implements OnCompleteListener<TResult> {

    private final Object lock = new Object();

    /** The listener to be notified when the task has been canceled. */
    private CancelListener listener;

    /** The executor to use to run listener callbacks. */
    private Executor executor;

    TaskCanceller(Executor executor, CancelListener listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void cancel() {
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    public final void onComplete(Task3<TResult> task) {
        // Non-canceled outcomes are ignored; the listener is read when the runnable runs, not when
        // it is queued, so a cancel() in between suppresses the callback.
        if (task.isCanceled()) {
            executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (listener != null) {
                                listener.onCanceled();
                            }
                        }
                    }
                });
        }
    }
}
