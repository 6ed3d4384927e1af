/*
 * Shared executor for IO work, backed by a fixed pool of two threads. getInstance creates the
 * single instance lazily, and execute hands each task to the pool. At most two tasks run at once,
 * and the rest wait in the pool's queue.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** An {@link Executor} for IO operations. */
final class IoExecutor implements Executor {
    private static volatile Executor instance = null;

    private final ExecutorService executorService =
            Executors.newFixedThreadPool(
                    2,
                    new ThreadFactory() {
                        private static final String THREAD_NAME_FORMAT = "CameraX-camerax_io_%d";

                        // Counter for thread names: the first thread gets 0 and the next gets 1. A
                        // thread created to replace one that died takes the next number.
                        private final AtomicInteger threadCount = new AtomicInteger(0);

                        @Override
                        public Thread newThread(Runnable runnable) {
                            Thread thread = new Thread(runnable);
                            thread.setName(
                                    String.format(
                                            Locale.US,
                                            THREAD_NAME_FORMAT,
                                            threadCount.getAndIncrement()));
                            return thread;
                        }
                    });

    /** Returns the general {@link Executor} to be used for IO operations. */
    static Executor getInstance() {
        // Double-checked locking. The volatile field lets the fast path skip the lock once an
        // instance has been published, and the second check inside the lock stops two racing
        // callers from both creating one.
        if (instance != null) {
            return instance;
        }
        synchronized (IoExecutor.class) {
            if (instance == null) {
                instance = new IoExecutor();
            }
        }
        return instance;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        executorService.execute(command);
    }
}
