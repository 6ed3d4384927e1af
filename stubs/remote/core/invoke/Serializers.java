// Stands in for the maker's remote module-binding framework: remote.core.invoke.Serializers, with only the members this project calls.
// AUTOGEN
package remote.core.invoke;

public class Serializers {
    public static Serializer getDefault() {
        return null;
    }
}
