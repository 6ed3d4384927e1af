// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): core.Connection, a connection to a remote module.
package remote.core;

public interface Connection {
    boolean isConnected();

    void disconnect();
}
