// Stands in for the maker's module-binding framework platform library (lib.platform.hmf): orb.aidl.IGetServiceCallback, told the binder of a looked-up service.
package lib.platform.hmf.orb.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGetServiceCallback extends IInterface {
    void onResult(int code, IBinder binder) throws RemoteException;
}
