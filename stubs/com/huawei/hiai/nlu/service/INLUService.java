// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): nlu.service.INLUService, the NLU service's
// binder interface. This device has no HiAI service: only a service in this process is usable, a remote binder gives none.
package com.huawei.hiai.nlu.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INLUService extends IInterface {
    String getAppNlpResult(String message, INLUCallback callback) throws RemoteException;

    String getAssistantIntention(String message, INLUCallback callback) throws RemoteException;

    String getCategory(String message, INLUCallback callback) throws RemoteException;

    String getChatIntention(String message, INLUCallback callback) throws RemoteException;

    String getChatNlpResult(String message, INLUCallback callback) throws RemoteException;

    String getEntity(String message, INLUCallback callback) throws RemoteException;

    String getKeywords(String message, INLUCallback callback) throws RemoteException;

    String getWordPos(String message, INLUCallback callback) throws RemoteException;

    String getWordSegment(String message, INLUCallback callback) throws RemoteException;

    int systemInit() throws RemoteException;

    abstract class Stub extends android.os.Binder implements INLUService {
        private static final String DESCRIPTOR = "com.huawei.hiai.nlu.service.INLUService";

        public static INLUService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof INLUService ? (INLUService) local : null;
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
