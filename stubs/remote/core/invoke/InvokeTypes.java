// Stands in for the maker's remote module-binding framework: remote.core.invoke.InvokeTypes, with only the members this project calls.
// AUTOGEN
package remote.core.invoke;

public class InvokeTypes {
}
