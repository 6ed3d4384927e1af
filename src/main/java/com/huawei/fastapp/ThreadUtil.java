package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * thread utility
 */
public class ThreadUtil {
    private static final String TAG = "ThreadUtil";

    private ExecutorService executorService;

    /**
     * Single shared instance. The constructor is private, so this is the only way to reach the
     * pool.
     */
    public static final ThreadUtil INSTANCE = new ThreadUtil();

    private ThreadUtil() {

    }

    /** execute on the thread pool */
    public void execute(final Runnable runnable) {
        executeNamed(runnable, null);
    }

    /** execute on the thread pool, or on a new thread if no pool is available */
    public void executeNamed(final Runnable runnable, String name) {
        // A plain thread is used only when no pool could be created. A null name leaves Thread to
        // choose its default name.
        ExecutorService exec = getExecutorService();
        if (exec != null) {
            exec.execute(runnable);
        } else {
            if (name != null) {
                new Thread(runnable, name).start();
            } else {
                new Thread(runnable).start();
            }
        }
    }

    /** switching threads from child threads to main threads */
    public void postToMainThread(final Runnable runnable) {
        // The runnable is queued on the main looper and runs later, not inline, even when called
        // from the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * lazily creates the cached thread pool.
     */
    public ExecutorService getExecutorService() {
        if (executorService == null) {
            try {
                executorService = Executors.newCachedThreadPool();
            } catch (Exception e) {
                // The field stays null on failure, so the next call tries again and callers
                // meanwhile fall back to new threads.
                FastLogUtils.e(TAG, "create thread service failed.");
            }
        }
        return executorService;
    }
}
