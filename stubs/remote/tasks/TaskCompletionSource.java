// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): tasks.TaskCompletionSource, the producer side of a task.
package remote.tasks;

public class TaskCompletionSource<TResult> extends com.huawei.fastapp.TaskSource<TResult> {
}
