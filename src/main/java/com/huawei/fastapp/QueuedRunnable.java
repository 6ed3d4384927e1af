package com.huawei.fastapp;

/**
 *
 * Runnable that wraps a task together with the RunQueue it belongs to
 *
 */
public final class QueuedRunnable implements Runnable {
    /** RunQueue the task belongs to. */
    final RunQueue runQueue;

    /** task to be run. */
    final Runnable task;

    /**
     * QueuedRunnable constructor, with runQueue to use for task processing.
     *
     * @param aRunQueue the RunQueue the task belongs to.
     * @param aTask the task to run.
     */
    public QueuedRunnable(RunQueue aRunQueue, Runnable aTask) {
        runQueue = aRunQueue;
        task = aTask;
    }

    /**
     * Runs the wrapped task.
     */
    @Override
    public final void run() {
        // Runs the task directly on the calling thread; runQueue's paused flag is not checked
        // here.
        task.run();
    }
}
