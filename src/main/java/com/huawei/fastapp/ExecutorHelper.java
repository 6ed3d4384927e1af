/*
 * Supplies a new worker pool sized from the CPU count, plus a shared executor that runs tasks on
 * the main thread; the main-thread executor belongs to the single static INSTANCE.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorHelper {
    private final Executor mainExecutor;

    public ExecutorHelper() {
        mainExecutor = new MainThreadExecutor();
    }

    static final class MainThreadExecutor implements Executor {
        private MainThreadExecutor() {
        }

        @Override
        public final void execute(Runnable command) {
            // Each command is posted to the main looper's queue, so it runs later on the main
            // thread, even when called from it.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    static final int MAX_POOL_SIZE = (CPU_COUNT * 2) + 1;

    private static final ExecutorHelper INSTANCE = new ExecutorHelper();

    public static ExecutorService newThreadPool() {
        // With 4 processors the pool has 5 core and 9 maximum threads; idle threads, core ones
        // included, end after 1 second.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static Executor getMainThreadExecutor() {
        return INSTANCE.mainExecutor;
    }
}
