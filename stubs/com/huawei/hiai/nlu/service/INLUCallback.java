// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): nlu.service.INLUCallback, the binder callback
// through which the NLU service returns a result.
package com.huawei.hiai.nlu.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INLUCallback extends IInterface {
    void onNluResult(String response) throws RemoteException;

    abstract class Stub extends Binder implements INLUCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.nlu.service.INLUCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
