// Stands in for the maker's JS bridge SDK (com.huawei.hms.jsb): sdk.task.PendingTaskManager, bridge calls waiting for the framework. They are
// replayed once it is ready or released with an error.
package com.huawei.hms.jsb.sdk.task;

import java.util.ArrayList;
import java.util.List;

public class PendingTaskManager {
    /** A waiting call: run() replays it, release(result) answers it with an error. */
    public interface PendingTask extends Runnable {
        void release(String result);
    }

    private static final List<PendingTask> TASKS = new ArrayList<>();

    public static synchronized void add(PendingTask task) {
        TASKS.add(task);
    }

    public static void replayTasks() {
        List<PendingTask> tasks;
        synchronized (PendingTaskManager.class) {
            tasks = new ArrayList<>(TASKS);
            TASKS.clear();
        }
        for (PendingTask task : tasks) {
            task.run();
        }
    }

    public static void releaseTasks(String result) {
        List<PendingTask> tasks;
        synchronized (PendingTaskManager.class) {
            tasks = new ArrayList<>(TASKS);
            TASKS.clear();
        }
        for (PendingTask task : tasks) {
            task.release(result);
        }
    }
}
