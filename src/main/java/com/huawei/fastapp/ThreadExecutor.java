package com.huawei.fastapp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor: tasks run one after another on a single worker thread.
 */
public enum ThreadExecutor {
    INSTANCE;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
