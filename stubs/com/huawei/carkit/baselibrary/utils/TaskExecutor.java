// Stand-in for com.huawei.carkit.baselibrary.utils.TaskExecutor of the phone maker's car kit (carkit), which no registry serves: runs
// tasks on the main thread.
package com.huawei.carkit.baselibrary.utils;

import android.os.Handler;
import android.os.Looper;

public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void executeOnMain(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
