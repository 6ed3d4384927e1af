// Stands in for the maker's module-binding framework (v1 core): v1.sdk.concurrent.executors.TaskExecutors, with only the members this project calls.
// AUTOGEN
package v1.sdk.concurrent.executors;

public class TaskExecutors {
    public static Object defaultExecutor() {
        return null;
    }
}
