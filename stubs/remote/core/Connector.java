// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): core.Connector, which connects to a remote app.
package remote.core;

import com.huawei.hmf.orb.exception.ConnectRemoteException;

public interface Connector {
    Connection connect(RemoteApp app) throws ConnectRemoteException;
}
