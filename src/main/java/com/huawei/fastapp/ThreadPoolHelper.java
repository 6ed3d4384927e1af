package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * thread pool help
 *
 */
public final class ThreadPoolHelper {
    /**
     * common static instance
     */
    public static final ThreadPoolHelper INSTANCE = new ThreadPoolHelper();

    private ExecutorService cachedExecutor;

    private ExecutorService singleExecutor;

    private ThreadPoolHelper() {
    }

    private ExecutorService getCachedExecutor() {
        // Created on first use. If creation throws, the field stays null and the next call tries
        // again.
        if (cachedExecutor == null) {
            try {
                cachedExecutor = Executors.newCachedThreadPool();
            } catch (Exception exception) {
                Log.e("Error: ", "create thread service error:" + exception.getMessage());
            }
        }
        // May be null when creation failed, so callers must check it.
        return cachedExecutor;
    }

    private ExecutorService getSingleExecutor() {
        if (singleExecutor == null) {
            try {
                singleExecutor = Executors.newSingleThreadExecutor();
            } catch (Exception exception) {
                Log.e("Error: ", "create thread service error:" + exception.getMessage());
            }
        }
        return singleExecutor;
    }

    /**
     * Execute request on the cached pool, falling back to a new thread if the pool is unavailable
     *
     * @param runnable request
     */
    public void executeOnCachedPool(Runnable runnable) {
        ExecutorService mExecutorService = getCachedExecutor();
        if (mExecutorService != null) {
            mExecutorService.execute(runnable);
        } else {
            // Fallback thread runs the task right away, so it is never lost when no pool exists.
            new Thread(runnable).start();
        }
    }

    /**
     * post runnable to main thread
     *
     * @param runnable request
     */
    public void postToMainThread(Runnable runnable) {
        // The runnable is queued on the main thread and never runs inline, even when posted from
        // that thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Execute the request on the single thread pool, falling back to a new thread if the pool is unavailable
     *
     * @param runnable request
     */
    public void executeOnSinglePool(Runnable runnable) {
        ExecutorService executorService = getSingleExecutor();
        if (executorService != null) {
            executorService.execute(runnable);
        } else {
            // Fallback threads run in parallel, so tasks lose the one-at-a-time order the single
            // executor gives.
            new Thread(runnable).start();
        }
    }
}
