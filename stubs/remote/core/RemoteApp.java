// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): core.RemoteApp, an app whose modules are reached remotely, with its connector
// and connection listeners.
package remote.core;

import java.util.ArrayList;
import java.util.List;

public class RemoteApp {
    private final String packageName;

    private final Connector connector;

    private final List<ConnectionListener> listeners = new ArrayList<>();

    public RemoteApp(String packageName, Connector connector) {
        this.packageName = packageName;
        this.connector = connector;
    }

    public String getPackageName() {
        return packageName;
    }

    public Connector getConnector() {
        return connector;
    }

    public synchronized void addConnectionListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeConnectionListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public synchronized List<ConnectionListener> getConnectionListeners() {
        return new ArrayList<>(listeners);
    }
}
