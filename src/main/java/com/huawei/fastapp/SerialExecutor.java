/*
 * Queues tasks and hands them one at a time to a wrapped executor, so that each starts only after
 * the previous one has finished, in the order they were submitted.
 */
package com.huawei.fastapp;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs the tasks handed to it one after another, in order, on the given executor.
 */
public class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();

    private final Executor executor;

    /**
     * The wrapped task last handed to the executor; null once the queue has run dry.
     */
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(final Runnable command) {
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    // Runs in finally so that a task that throws still releases the next one.
                    scheduleNext();
                }
            }
        });
        // The chain is started only when idle; otherwise the running task's finally picks this one
        // up.
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
