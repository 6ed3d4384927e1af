/*
 * Builds one process-wide thread pool lazily through the holder class and sends tasks to it.
 * executeOnMain runs a task at once on the main thread and posts it to the main looper from any
 * other thread.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background executor, with a main-thread helper.
 */
public final class TaskExecutor {
    private static final String TAG = "TaskExecutor";

    private static final int CORE_POOL_SIZE = 4;

    private static final int MAX_POOL_SIZE = 8;

    private static final long KEEP_ALIVE_SECONDS = 30L;

    private final ThreadPoolExecutor executor;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final class Holder {
        private static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    private TaskExecutor() {
        final AtomicInteger count = new AtomicInteger();
        // Threads are named FastAppTask-1, FastAppTask-2 and so on, and an uncaught exception is
        // logged with the thread name.
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "FastAppTask-" + count.incrementAndGet());
            thread.setUncaughtExceptionHandler((t, e) -> FastLogUtils.e(TAG, "task failed in " + t.getName()));
            return thread;
        };
        // Because the queue is unbounded, tasks beyond the 4 busy core threads wait in the queue.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        // Core threads also end after 30 idle seconds, so an idle pool keeps no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static TaskExecutor getInstance() {
        return Holder.INSTANCE;
    }

    public void execute(Runnable task) {
        // A null task is dropped here, while submit passes null on to the pool, which throws
        // NullPointerException.
        if (task != null) {
            executor.execute(task);
        }
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    public void executeOnMain(Runnable task) {
        if (task == null) {
            return;
        }
        // On the main thread the task finishes before this method returns; from other threads it
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
