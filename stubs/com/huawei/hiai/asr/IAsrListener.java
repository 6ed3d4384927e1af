// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): asr.IAsrListener, the binder callback of
// the speech recognition service.
package com.huawei.hiai.asr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAsrListener extends IInterface {
    void onBeginningOfSpeech() throws RemoteException;

    void onBufferReceived(byte[] buffer) throws RemoteException;

    void onEnd() throws RemoteException;

    void onEndOfSpeech() throws RemoteException;

    void onError(int error) throws RemoteException;

    void onEvent(int eventType, Bundle params) throws RemoteException;

    void onInit(Bundle params) throws RemoteException;

    void onLexiconUpdated(String path, int state) throws RemoteException;

    void onPartialResults(Bundle results) throws RemoteException;

    void onRecordEnd() throws RemoteException;

    void onRecordStart() throws RemoteException;

    void onResults(Bundle results) throws RemoteException;

    void onRmsChanged(float rmsdB) throws RemoteException;

    /**
     * This Stub declares no onTransact or asInterface, so calls arriving from another process
     * never reach these methods, unlike an AIDL-generated Stub, which unmarshals and dispatches
     * each call.
     */
    abstract class Stub extends Binder implements IAsrListener {
        private static final String DESCRIPTOR = "com.huawei.hiai.asr.IAsrListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
