// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: a plugin engine binder never resolves to an engine.
package com.huawei.hiai.vision.common;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHiAIVisionEngine extends IInterface {
    int prepare() throws RemoteException;

    Bundle getAbility() throws RemoteException;

    int release() throws RemoteException;

    void stop(Bundle info, IHiAIVisionCallback cb) throws RemoteException;

    void run(Bundle info, IHiAIVisionCallback cb) throws RemoteException;

    abstract class Stub {
        private static final String DESCRIPTOR = "com.huawei.hiai.vision.common.IHiAIVisionEngine";

        public static IHiAIVisionEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHiAIVisionEngine ? (IHiAIVisionEngine) local : null;
        }
    }
}
