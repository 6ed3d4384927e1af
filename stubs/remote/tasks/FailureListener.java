// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): tasks.FailureListener, the task failure listener (the same type as com.huawei.fastapp.FailureCallback).
package remote.tasks;

public interface FailureListener extends com.huawei.fastapp.FailureCallback {
}
