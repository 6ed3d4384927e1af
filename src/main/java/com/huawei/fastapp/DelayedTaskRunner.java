package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main (UI) thread.
 */
public class DelayedTaskRunner {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Posts the task to the main thread; false when it could not be queued.
     */
    public static boolean post(Runnable task) {
        return task != null && MAIN_HANDLER.post(task);
    }

}
