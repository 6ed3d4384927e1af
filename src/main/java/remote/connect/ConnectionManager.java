/*
 * Gets a live Connection for a RemoteApp and exposes it as a task, and lazily creates the shared
 * module registry. connect asks the app's connector to connect. It then either completes the task
 * at once or adds a listener that settles it on connect, disconnect or failure. Connector errors
 * are caught and put on the task instead of being thrown.
 */
package remote.connect;

import com.huawei.hmf.orb.exception.ConnectRemoteException;

import remote.core.Connection;
import remote.core.ConnectionListener;
import remote.core.Connector;
import remote.core.RemoteApp;
import remote.module.ModuleRegistry;
import com.huawei.fastapp.Task3;
import remote.tasks.TaskCompletionSource;

public final class ConnectionManager {

  private final Object lock = new Object();
  /**
   * Volatile so the double-checked lazy init in getRegistry publishes a fully built registry to
   * other threads.
   */
  private volatile ModuleRegistry registry;

  private static Connection resolveConnector(RemoteApp moduleApp)
      throws ConnectRemoteException {
    Connector
        connector = moduleApp.getConnector();
    if (connector == null) {
      throw new ConnectRemoteException(ConnectRemoteException.ErrorReason.UnknownConnector);
    }
    return connector.connect(moduleApp);
  }

  public ModuleRegistry getRegistry() {
    if (registry == null) {
      synchronized (lock) {
        if (registry == null) {
          // Passing true makes the new registry register itself with BootstrapRegistry.
          registry = new LocalModuleRegistry(true);
        }
      }
    }
    return registry;
  }

  // Completes at once if already connected, otherwise when the connection listener reports back.
  public synchronized Task3<Connection> connect(RemoteApp moduleApp) {
    final TaskCompletionSource task = new TaskCompletionSource<>();

    try {
      final Connection connection = resolveConnector(moduleApp);

      if (connection.isConnected()) {
        task.setResult(connection);
      } else {
        moduleApp.addConnectionListener(new ConnectionListener() {
          @Override
          public void onDisconnected() {
            // Each callback removes the listener first, so later connection events do not touch
            // this already settled task.
            moduleApp.removeConnectionListener(this);
            task.setException(new ConnectRemoteException(ConnectRemoteException.ErrorReason.UnableBindService));
          }

          @Override
          public void onConnected() {
            moduleApp.removeConnectionListener(this);

            // The connected event is checked against the connection itself; if it still reports
            // not connected, the task fails with the bind error.
            if (connection.isConnected()) {
              task.setResult(connection);
            } else {
              task.setException(new ConnectRemoteException(ConnectRemoteException.ErrorReason.UnableBindService));
            }
          }

          @Override
          public void onConnectFailed(ConnectRemoteException e) {
            moduleApp.removeConnectionListener(this);
            task.setException(e);
          }
        });
      }
    } catch (ConnectRemoteException e) {
      task.setException(e);
    }

    return task.getTask();
  }
}
