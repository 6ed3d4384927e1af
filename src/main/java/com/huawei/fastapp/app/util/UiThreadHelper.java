package com.huawei.fastapp.app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Common UI thread task
 */
public class UiThreadHelper {
    /**
     * Bound to the main looper once, so a runnable posted from any thread runs on the UI thread.
     */
    private static Handler handler;

    static {
        handler = new Handler(Looper.getMainLooper());
    }

    private UiThreadHelper() {
    }

    /**
     * Make a runnable be executed in UI thread
     *
     * @param runnable task to run, ignored when null
     */
    public static void post(Runnable runnable) {
        if (runnable != null) {
            handler.post(runnable);
        }
    }

    /**
     * Cancel the runnable who hasn't been executed
     * @param runnable task to cancel, ignored when null
     */
    public static void cancel(Runnable runnable) {
        if (runnable != null) {
            // Only removes pending posts of this same Runnable instance, so callers must keep the
            // reference they posted.
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Make the runnable be executed after a delay time in UI thread
     *
     * @param runnable task to run, ignored when null
     * @param delay delay in milliseconds, ignored when negative
     */
    public static void postDelayed(Runnable runnable, long delay) {
        // A negative delay drops the task silently rather than running it at once.
        if (runnable != null && delay >= 0) {
            handler.postDelayed(runnable, delay);
        }
    }

}
