// Stands in for the app framework under a shrunk package (v1.sdk.concurrent.executors): TaskExecutors, the default executor of task streams.
package v1.sdk.concurrent.executors;

import java.util.concurrent.Executor;

public class TaskExecutors {
    public static Executor defaultExecutor() {
        return com.huawei.fastapp.TaskExecutors.uiThread();
    }
}
