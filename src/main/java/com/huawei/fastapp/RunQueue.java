package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Scheduling queue for Runnable objects
 *
 */
public final class RunQueue {
    /** Singleton instance. */
    private static RunQueue instance;

    /** Pause/unpause flag */
    public boolean paused = false;

    /** A List of pending unprocessed Runnable objects. */
    public List<Runnable> pending;

    /** Hidden constructor   */
    private RunQueue() {
        pending = new ArrayList<Runnable>();
    }

    /**
     * Returns singleton of the RunQueue instance.
     *
     * @return a RunQueue instance.
     */
    public static RunQueue getInstance() {
        // Created lazily on the first call; every later caller gets this same instance and its
        // shared paused flag and pending list.
        if (instance == null) {
            instance = new RunQueue();
        }
        return instance;
    }

    /**
     * Call to run the provided runnable or schedule for later processing if in paused state.
     *
     * @param run runnable to process, or place in a List for later procesing.
     */
    public final void runOrQueue(Runnable run) {
        // While paused, runnables are only appended to pending in arrival order; nothing in this
        // class runs or clears that list.
        if (!paused) {
            // Runs synchronously on the caller's thread, so any exception from the runnable
            // reaches the caller.
            run.run();
        } else {
            pending.add(run);
        }
    }

    /**
     * Wraps a runnable taken from pending, so that when it is run later it goes through the queue
     * again and is held back once more if the queue has been paused in the meantime.
     */
    public static final class QueuedRunnable implements Runnable {
        private final RunQueue queue;
        private final Runnable runnable;

        public QueuedRunnable(RunQueue queue, Runnable runnable) {
            this.queue = queue;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            queue.runOrQueue(runnable);
        }
    }
}
