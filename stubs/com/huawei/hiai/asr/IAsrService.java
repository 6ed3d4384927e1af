// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): asr.IAsrService, the speech recognition
// service's binder interface. This device has no HiAI service: only a service in this process is usable, a remote binder gives none.
package com.huawei.hiai.asr;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAsrService extends IInterface {
    void init(Intent intent, IAsrListener listener) throws RemoteException;

    void startListening(Intent intent, IAsrListener listener) throws RemoteException;

    void stopListening(IAsrListener listener) throws RemoteException;

    void writePcm(byte[] pcm, int length, IAsrListener listener) throws RemoteException;

    void updateLexicon(Intent intent, IAsrListener listener) throws RemoteException;

    boolean checkServerVersion(int sdkVersion) throws RemoteException;

    void cancel(IAsrListener listener) throws RemoteException;

    void destroy(IAsrListener listener) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IAsrService {
        private static final String DESCRIPTOR = "com.huawei.hiai.asr.IAsrService";

        public static IAsrService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAsrService ? (IAsrService) local : null;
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
