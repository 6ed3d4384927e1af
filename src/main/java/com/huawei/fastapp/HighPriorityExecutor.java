/*
 * Lazily creates one shared Executor that forwards each task to a single thread running at
 * Thread.MAX_PRIORITY, so tasks run one at a time in submission order. getInstance uses
 * double-checked locking on a volatile field, so concurrent first calls still build only one
 * instance.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class HighPriorityExecutor implements Executor {

    private static volatile Executor instance;

  /*
    Single-threaded executor whose thread runs at maximum priority.
   */
    private final ExecutorService executor =
            Executors.newSingleThreadExecutor(
                    new ThreadFactory() {
                        private static final String THREAD_NAME = "CameraX-camerax_high_priority";

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r);
                            thread.setPriority(Thread.MAX_PRIORITY);
                            thread.setName(THREAD_NAME);
                            return thread;
                        }
                    });

    /**
     * The unsynchronised read serves every call after creation. The volatile field makes the
     * published instance fully visible to other threads.
     */
    static Executor getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (HighPriorityExecutor.class) {
            if (instance == null) {
                instance = new HighPriorityExecutor();
            }
        }
        return instance;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        executor.execute(command);
    }
}
