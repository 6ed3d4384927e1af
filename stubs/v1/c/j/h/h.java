// Stands in for the maker's task library's failure listener under its shrunk name (v1.c.j.h.h =
// com.huawei.hmf.tasks.OnFailureListener), the same type as com.huawei.fastapp.FailureCallback.
package v1.c.j.h;

public interface h extends com.huawei.fastapp.FailureCallback {
}
