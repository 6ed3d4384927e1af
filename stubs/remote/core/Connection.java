// Stands in for the maker's remote module-binding framework: remote.core.Connection, with only the members this project calls.
// AUTOGEN
package remote.core;

public class Connection {
    public boolean isConnected() {
        return false;
    }
}
