package com.huawei.fastapp;

/**
 * Source of a task whose result or exception is set by the producer.
 * @param <TResult>
 */
public class TaskSource<TResult> {
    /**
     * One task per source. The producer sets a result or an exception, and consumers only see it
     * through getTask.
     */
    private final AggregateTask<TResult> task = new AggregateTask<>();

    public TaskSource() {
    }

    /**
     * Cancelling the token cancels the task.
     */
    public TaskSource(CancellationToken cancellationToken) {
        cancellationToken.register(new Runnable() {
            @Override
            public void run() {
                task.cancel();
            }
        });
    }
    public Task3<TResult> getTask() {
        return task;
    }

    public void setException(Exception e) {
        task.setException(e);
    }

    public void setResult(TResult task) {
        this.task.setResult(task);
    }
}
