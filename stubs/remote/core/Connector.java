// Stands in for the maker's remote module-binding framework: remote.core.Connector, with only the members this project calls.
// AUTOGEN
package remote.core;

public class Connector {
    public Connection connect(RemoteApp a0) {
        return null;
    }
}
