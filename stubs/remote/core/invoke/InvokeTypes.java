// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): core.invoke.InvokeTypes, how values are wrapped for a remote call and made back.
package remote.core.invoke;

public final class InvokeTypes {
    private InvokeTypes() {
    }

    public interface Wrapper<T> {
        T unwrap();
    }

    public interface Creator {
        Object create(Object value);
    }
}
