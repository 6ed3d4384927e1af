// Stands in for the maker's task library's success listener under its shrunk name (v1.c.j.h.i =
// com.huawei.hmf.tasks.OnSuccessListener), the same type as com.huawei.fastapp.OnSuccessListener.
package v1.c.j.h;

public interface i<TResult> extends com.huawei.fastapp.OnSuccessListener<TResult> {
}
