// Stands in for the maker's remote module-binding framework: remote.core.RemoteApp, with only the members this project calls.
// AUTOGEN
package remote.core;

public class RemoteApp {
    public Connector getConnector() {
        return null;
    }

    public void removeConnectionListener(ConnectionListener a0) {
    }

    public void addConnectionListener(ConnectionListener a0) {
    }
}
