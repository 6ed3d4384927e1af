// Stands in for the maker's remote module-binding framework: remote.tasks.TaskCompletionSource, with only the members this project calls.
// AUTOGEN
package remote.tasks;

import com.huawei.hmf.orb.exception.ConnectRemoteException;
import remote.core.Connection;

public class TaskCompletionSource<T> {
    private Connection result;
    private ConnectRemoteException exception;

    public void setResult(Connection a0) {
        this.result = a0;
    }

    public void setException(ConnectRemoteException a0) {
        this.exception = a0;
    }

    public void getTask() {
    }
}
