// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): core.invoke.Serializer, which turns a call's value into what crosses to the caller.
package remote.core.invoke;

public interface Serializer {
    Object serialize(Object value);
}
