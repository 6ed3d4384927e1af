package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Main-thread scheduling for cards and scripts: runs, delays and withdraws tasks on the main looper, and hands
 * out an executor on the main looper for work that must touch views.
 */
public class ExecutorHolder {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static ExecutorHolder sInstance;

    public ExecutorHolder() {
    }

    public static synchronized ExecutorHolder getInstance() {
        if (sInstance == null) {
            sInstance = new ExecutorHolder();
        }
        return sInstance;
    }

    public Executor getExecutor() {
        return MAIN_HANDLER::post;
    }

    /**
     * Withdraws a task that is waiting to run; one that runs already goes on.
     */
    public static void cancel(Object task) {
        if (task instanceof Runnable) {
            MAIN_HANDLER.removeCallbacks((Runnable) task);
        }
    }

    /**
     * Stops a task for good before its owner is released: it is withdrawn like cancel.
     */
    public static void stop(Object task) {
        cancel(task);
    }

    public static void postDelayed(Runnable task, int delayMillis) {
        MAIN_HANDLER.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        MAIN_HANDLER.removeCallbacks(task);
    }

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }
}
