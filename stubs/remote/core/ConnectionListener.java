// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): core.ConnectionListener, told how a connection attempt ends.
package remote.core;

import com.huawei.hmf.orb.exception.ConnectRemoteException;

public interface ConnectionListener {
    void onConnected();

    void onDisconnected();

    void onConnectFailed(ConnectRemoteException e);
}
