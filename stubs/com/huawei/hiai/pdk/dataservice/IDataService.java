// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.IDataService, the data service's
// binder interface. This device has no HiAI service: only a service in this process is usable, a remote binder gives none.
package com.huawei.hiai.pdk.dataservice;

import android.os.IBinder;
import android.os.IInterface;

public interface IDataService extends IInterface {
    abstract class Stub extends android.os.Binder implements IDataService {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.dataservice.IDataService";

        public static IDataService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDataService ? (IDataService) local : null;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
