// Stands in for the maker's module-binding framework platform library (lib.platform.hmf): orb.aidl.IGetService, the binder interface that looks a module service up.
package lib.platform.hmf.orb.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hmf.orb.aidl.impl.GetServiceRequest;

public interface IGetService extends IInterface {
    void getService(GetServiceRequest request, IGetServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IGetService {
        private static final String DESCRIPTOR = "com.huawei.hmf.orb.aidl.IGetService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
