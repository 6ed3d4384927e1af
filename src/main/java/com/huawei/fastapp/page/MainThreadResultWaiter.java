package com.huawei.fastapp.page;

import android.os.Handler;
import android.os.Looper;

/**
 * put this in your code and override its #compute method to compute something that has to run on application main thread
 * it will run in main thread and block the invoke thread
 *
 * warning: this will block invoke thread until the result is ready or the timeout passes.
 */
public class MainThreadResultWaiter implements Runnable {
    private static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final long TIMEOUT_MS = 1000;

    private Object result = null;
    private final Object lock = new Object();

    private Object argument;
    private boolean done = false;

    public MainThreadResultWaiter(Object argument) {
        this.argument = argument;
    }

    /**
     * Do not call this on the main thread. run() is queued on that thread's looper, so it cannot
     * run while the thread waits, and the call returns null after about TIMEOUT_MS.
     */
    public Object await() {
        synchronized (lock) {
            MAIN_HANDLER.post(this);
            long start = System.currentTimeMillis();
            try {
                // The loop re-checks done after every wakeup, and stops once TIMEOUT_MS has passed
                // since the post.
                while (System.currentTimeMillis() - start <= TIMEOUT_MS && !done) {
                    lock.wait(TIMEOUT_MS);
                }
            } catch (InterruptedException e) {
                // stop waiting and return whatever is available
            }
            // Returns null on timeout or interrupt. result and done are reset so the instance can
            // be awaited again.
            Object result = this.result;
            this.result = null;
            done = false;
            // Drops the queued run if it has not started yet, so a late run cannot fill in a stale
            // result.
            MAIN_HANDLER.removeCallbacks(this);
            return result;
        }
    }

    @Override
    public void run() {
        synchronized (lock) {
            result = compute(argument);
            done = true;
            lock.notifyAll();
        }
    }

    /**
     * Subclasses override this. The default returns result, which is null whenever a fresh await()
     * has posted the task.
     */
    public Object compute(Object arg) {
        return result;
    }
}
