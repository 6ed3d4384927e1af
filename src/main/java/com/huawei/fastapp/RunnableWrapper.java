package com.huawei.fastapp;

import android.os.Process;

/**
 * Runs a task on a thread of the given priority (a Process thread priority).
 */
public class RunnableWrapper implements Runnable {
    private final Runnable runnable;

    private final int priority;

    public RunnableWrapper(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
        runnable.run();
    }
}
