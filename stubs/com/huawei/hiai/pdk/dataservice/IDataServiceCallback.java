// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.IDataServiceCallback, the binder
// callback through which the data service answers a cloud request.
package com.huawei.hiai.pdk.dataservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDataServiceCallback extends IInterface {
    void onResult(IdsResponseData response) throws RemoteException;

    abstract class Stub extends Binder implements IDataServiceCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.dataservice.IDataServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
