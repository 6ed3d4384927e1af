/*
 * Provides one process-wide cached thread pool through a lazily created singleton. execute and
 * submit hand work to that pool, and release shuts it down.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolManager {
    private static final String logTag = "ThreadPoolManager";
    private static final byte[] lock = new byte[0];
    private static volatile ThreadPoolManager instance = null;
    private final ExecutorService executor;

    private ThreadPoolManager() {
        FastLogUtils.d(logTag, "ThreadPool init!");
        this.executor = Executors.newCachedThreadPool();
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // This is double-checked locking on a volatile field. The inner check stops two
                // threads that both saw null from each creating a pool.
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }

    public ExecutorService getExecutor() {
        return this.executor;
    }

    public void release() {
        FastLogUtils.d(logTag, "ThreadPool release!");
        ExecutorService executorService = this.executor;
        // After release, the same shut-down executor is kept. getInstance does not replace it, so
        // later execute or submit calls are rejected by the executor.
        if (executorService != null && !executorService.isShutdown()) {
            this.executor.shutdown();
        }
    }

    public Future<?> submit(Runnable runnable) {
        return this.executor.submit(runnable);
    }
}
