// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: engine
// callback (result, info, error), never called by an engine here.
package com.huawei.hiai.vision.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHiAIVisionCallback extends IInterface {
    void onResult(Bundle out) throws RemoteException;

    void onInfo(Bundle out) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IHiAIVisionCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.vision.common.IHiAIVisionCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
