// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): tasks.OnCompleteListener, told when a task completes.
package remote.tasks;

public interface OnCompleteListener<TResult> extends com.huawei.fastapp.OnTaskCompleteListener<TResult> {
}
