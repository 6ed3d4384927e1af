// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.pluginbridge.ICoreService, the HiAI
// core service's binder interface. This device has no HiAI service: only a service in this process is usable.
package com.huawei.hiai.pdk.pluginbridge;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICoreService extends IInterface {
    IBinder getDataServiceBinder() throws RemoteException;

    abstract class Stub extends android.os.Binder implements ICoreService {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.pluginbridge.ICoreService";

        public static ICoreService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICoreService ? (ICoreService) local : null;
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
