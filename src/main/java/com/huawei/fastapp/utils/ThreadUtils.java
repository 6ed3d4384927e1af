package com.huawei.fastapp.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * helper to excute thread
 */
public final class ThreadUtils {
    public static final ThreadUtils INSTANCE = new ThreadUtils();
    private ExecutorService executor;

    private ThreadUtils() {
    }

    private ExecutorService getExecutor() {
        // Created lazily on first use. If creation fails the field stays null and the next call
        // tries again.
        if (executor == null) {
            try {
                executor = Executors.newCachedThreadPool();
            } catch (Exception e) {
                FastLogUtils.e("create thread service failed.");
            }
        }
        return executor;
    }

    /**
     * execute task in thread
     *
     * @param runnableTask runnableTask
     */
    public void execute(Runnable runnableTask) {
        executeNamed(runnableTask, null);
    }

    /**
     * execute task in thread
     *
     * @param runnableTask runnableTask
     * @param name name of the new thread
     */
    public void executeNamed(Runnable runnableTask, String name) {
        // With no executor, each task gets its own new thread. name is used only on that path, so
        // pool threads keep their default names.
        ExecutorService service = getExecutor();
        if (service != null) {
            service.execute(runnableTask);
        } else if (name != null) {
            new Thread(runnableTask, name).start();
        } else {
            new Thread(runnableTask).start();
        }
    }

    /**
     * excute Task on MainThread
     *
     * @param runnableTask runnableTask
     */
    public void runOnMainThread(Runnable runnableTask) {
        // Always posts, even when already on the main thread, so the task runs after the current
        // message rather than inline.
        new Handler(Looper.getMainLooper()).post(runnableTask);
    }
}
