package com.huawei.appmarket.sdk.support.log.impl.base.util;

/**
 * A named worker thread that calls runOnce until it returns false or stop is called. stop calls
 * wakeUp so a blocked runOnce can return.
 */
public abstract class LoopThread {
    private final String name;

    private volatile Thread thread;

    private volatile boolean running;

    public LoopThread(String name) {
        this.name = name;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        running = true;
        thread = new Thread(this::loop, name);
        thread.setDaemon(isDaemonThread());
        thread.start();
    }

    private void loop() {
        try {
            while (running) {
                if (!runOnce()) {
                    break;
                }
            }
        } finally {
            running = false;
            onStop();
            synchronized (this) {
                thread = null;
            }
        }
    }

    public void stop() {
        running = false;
        wakeUp();
    }

    /**
     * Whether the worker thread is started and has not ended.
     */
    public boolean isAlive() {
        Thread t = thread;
        return t != null && t.isAlive();
    }

    public boolean isRunning() {
        return running;
    }

    protected boolean isDaemonThread() {
        return false;
    }

    /**
     * One step of work; false ends the loop.
     */
    protected abstract boolean runOnce();

    protected void onStop() {
    }

    protected void wakeUp() {
    }
}
