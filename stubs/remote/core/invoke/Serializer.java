// Stands in for the maker's remote module-binding framework: remote.core.invoke.Serializer, with only the members this project calls.
// AUTOGEN
package remote.core.invoke;

public class Serializer {
    public Object serialize(Object a0) {
        return null;
    }
}
