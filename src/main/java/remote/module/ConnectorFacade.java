/*
 * Static entry point for connecting to a remote app through one shared ConnectionManager, in
 * blocking and callback forms. Both forms report failure as a ConnectRemoteException. A cause of
 * that type is passed through, while other causes and interruption become bind errors.
 */
package remote.module;

import android.os.Looper;

import com.huawei.hmf.orb.exception.ConnectRemoteException;

import java.util.concurrent.ExecutionException;

import remote.core.Connection;
import remote.core.RemoteApp;
import remote.connect.ConnectionManager;
import remote.tasks.OnCompleteListener;
import com.huawei.fastapp.Task3;
import remote.tasks.Tasks;

public class ConnectorFacade {

  /**
   * Shared by all callers, so both connect forms and getRegistry use the same registry and the
   * same connect lock.
   */
  private static final ConnectionManager connectionManager = new ConnectionManager();

  public interface ConnectCallback {
    void onConnectResult(Connection connection, ConnectRemoteException error);
  }

  public static ModuleRegistry getRegistry() {
    return connectionManager.getRegistry();
  }

  // Blocks until connected, so it must not run on the main thread.
  public static Connection connect(RemoteApp moduleApp)
      throws ConnectRemoteException {
    // The check compares loopers, so any thread other than the main one may block here.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new IllegalStateException("Can not be called on the UI thread");
    }

    try {
      return Tasks.await(connectionManager.connect(moduleApp));
    } catch (ExecutionException e) {
      // Task failures arrive wrapped in ExecutionException, so the original connect exception is
      // unwrapped and rethrown.
      if (e.getCause() instanceof ConnectRemoteException) {
        throw (ConnectRemoteException) e.getCause();
      } else {
        throw new ConnectRemoteException(ConnectRemoteException.ErrorReason.UnableBindService, "Unknown error");
      }
    } catch (InterruptedException e) {
      // An interrupted wait is reported as a bind failure with no message.
      throw new ConnectRemoteException(ConnectRemoteException.ErrorReason.UnableBindService);
    }
  }

  public static synchronized void connectAsync(final RemoteApp moduleApp, final ConnectCallback callback) {
    final Task3<Connection> connection = connectionManager.connect(moduleApp);
    connection.addOnCompleteListener(new OnCompleteListener<Connection>() {
      @Override
      public void onComplete(Task3<Connection> task) {
        // On success the callback gets the connection and a null error; on failure it gets null
        // and the exception.
        if (task.isSuccessful()) {
          callback.onConnectResult(task.getResult(), null);
        } else {
          ConnectRemoteException e = null;
          if (task.getException() instanceof ConnectRemoteException) {
            e = (ConnectRemoteException) task.getException();
          } else {
            e = new ConnectRemoteException(ConnectRemoteException.ErrorReason.UnableBindService, "Unknown error");
          }
          callback.onConnectResult(null, e);
        }
      }
    });
  }
}
