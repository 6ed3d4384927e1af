// Stands in for the maker's task executors (com.huawei.hmf.tasks.TaskExecutors), moved here by a shrinker.
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executors that task listeners run on: the caller's thread, the main thread, or a pool.
 */
public final class TaskExecutors {
    private static final Executor IMMEDIATE = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private static final Executor UI_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                handler.post(command);
            }
        }
    };

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private TaskExecutors() {
    }

    public static Executor immediate() {
        return IMMEDIATE;
    }

    public static Executor uiThread() {
        return UI_THREAD;
    }

    public static ExecutorService background() {
        return BACKGROUND;
    }
}
