package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread (through one main-looper handler) or on a small background pool.
 */
public final class ThreadHelper {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "ThreadHelper");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadHelper() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Posts the task to the main thread.
     */
    public static void post(Runnable task) {
        if (task != null) {
            MAIN_HANDLER.post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        if (task != null) {
            MAIN_HANDLER.postDelayed(task, delayMillis);
        }
    }

    public static void postDelayedTask(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        if (task != null) {
            MAIN_HANDLER.removeCallbacks(task);
        }
    }

    public static void removeTask(Runnable task) {
        removeCallbacks(task);
    }

    /**
     * Runs the task at once when called on the main thread, else posts it there.
     */
    public static void runOnMainThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (isMainThread()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }

    public static void runOnUiThread(Runnable task) {
        runOnMainThread(task);
    }

    /**
     * Runs the task on the background pool.
     */
    public static void execute(Runnable task) {
        if (task != null) {
            BACKGROUND.execute(task);
        }
    }

    /**
     * Runs the task later on the main thread: its callers render results into their views.
     */
    public static void runAsync(Runnable task) {
        post(task);
    }
}
