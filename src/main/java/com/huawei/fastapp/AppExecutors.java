/*
 * Holds one process-wide set of three executors, created eagerly when the class loads. The first
 * is a single background thread that runs tasks one at a time in submission order. The second is a
 * pool of three threads for network work. The third posts to the Android main thread's Handler.
 * Callers reach them through getInstance or through the static execute3 shortcut.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    private final Executor backgroundExecutor;

    private final Executor networkExecutor;

    private final Executor mainExecutor;

    private AppExecutors() {
        backgroundExecutor = Executors.newSingleThreadExecutor();
        networkExecutor = Executors.newFixedThreadPool(3);
        mainExecutor = new MainThreadExecutor();
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    /**
     * A null runnable is dropped here instead of being passed on, so no exception reaches the
     * caller.
     */
    public static void execute3(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        getInstance().getBackgroundExecutor().execute(runnable);
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    public Executor getNetworkExecutor() {
        return networkExecutor;
    }

    private static class MainThreadExecutor implements Executor {

        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posting queues the command on the main looper, so it runs later even when execute is
            // called from the main thread.
            handler.post(command);
        }
    }
}
