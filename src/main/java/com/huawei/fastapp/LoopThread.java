package com.huawei.fastapp;

/**
 * A named background thread that handles one record per turn until it is told to stop (by an empty
 * record that processNextRecord answers with false) or shouldKeepRunning says no.
 */
public abstract class LoopThread {
    private final String name;

    private Thread thread;

    public LoopThread(String name) {
        this.name = name;
    }

    public LoopThread() {
        this("LoopThread");
    }

    public synchronized void start() {
        if (thread != null && thread.isAlive()) {
            return;
        }
        thread = new Thread(this::loop, name);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Asks the loop to end after the records already queued.
     */
    public void stop() {
        enqueueEmptyRecord();
    }

    public synchronized boolean isAlive() {
        return isRunning();
    }

    public synchronized boolean isRunning() {
        return thread != null && thread.isAlive();
    }

    private void loop() {
        onLoopPrepared();
        while (shouldKeepRunning()) {
            if (!processNextRecord()) {
                break;
            }
        }
    }

    protected abstract boolean shouldKeepRunning();

    protected abstract void onLoopPrepared();

    /**
     * Handles the next record; false ends the loop.
     */
    protected abstract boolean processNextRecord();

    protected abstract void enqueueEmptyRecord();
}
