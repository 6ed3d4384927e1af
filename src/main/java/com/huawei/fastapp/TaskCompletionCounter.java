/*
 * Completion listener shared by several tasks; it finishes an aggregate task once totalTasks
 * callbacks have arrived. Each of the three callbacks counts one finished task under a single lock
 * and then checks the count. At the end a failure outranks a cancellation, a cancellation outranks
 * success, and success sets a null result.
 */
package com.huawei.fastapp;

import java.util.concurrent.ExecutionException;

/**
 * 统计任务完成数量，全部完成后设置聚合任务的结果
 */
final class TaskCompletionCounter<TResult> implements CancelListener, FailureCallback, OnSuccessListener<TResult> {

    private final Object lock = new Object();

    private int completedCount;

    private boolean cancelled;

    private Exception failure;

    private final AggregateTask<Void> taskSource;

    private final int totalTasks;

    TaskCompletionCounter(int totalTasks, AggregateTask<Void> taskSource) {
        this.totalTasks = totalTasks;
        this.taskSource = taskSource;
    }

    /**
     * Called with the lock held. With totalTasks 3, the sequence success, cancel, success gives a
     * canceled aggregate. Had any of them failed, the aggregate would get an ExecutionException
     * wrapping that failure.
     */
    private void checkCompletion() {
        if (completedCount >= totalTasks) {
            if (failure != null) {
                taskSource.setException(new ExecutionException("a task failed", failure));
            } else if (cancelled) {
                taskSource.setCanceled();
            } else {
                taskSource.setResult(null);
            }
        }
    }

    @Override
    public final void onCanceled() {
        synchronized (lock) {
            ++completedCount;
            cancelled = true;
            checkCompletion();
        }
    }

    @Override
    public final void onFailure(Exception e) {
        synchronized (lock) {
            ++completedCount;
            // Only the latest failure is kept, and that is the one wrapped.
            failure = e;
            checkCompletion();
        }
    }

    @Override
    public final void onSuccess(TResult result) {
        synchronized (lock) {
            ++completedCount;
            checkCompletion();
        }
    }
}
