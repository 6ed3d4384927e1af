// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): tasks.OnSuccessListener, the task success listener (the same type as com.huawei.fastapp.OnSuccessListener).
package remote.tasks;

public interface OnSuccessListener<TResult> extends com.huawei.fastapp.OnSuccessListener<TResult> {
}
