package com.huawei.fastapp;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The wallet's open service as WalletOpenSdkTask calls it. Its transactions are the wallet app's
 * and are not in this tree, so asInterface reaches only a service object in this process; for a
 * remote binder it gives null, which the task treats as a disconnected service.
 */
public interface BankOpenService extends IInterface {
    void updateMap(Map<String, Object> params, CallbackService callback) throws RemoteException;

    void sendMap(Map<String, Object> params, CallbackService callback) throws RemoteException;

    void queryWithBundle(Bundle params, CallbackService callback) throws RemoteException;

    void submitMap(Map<String, Object> params, CallbackService callback) throws RemoteException;

    void invokeByName(String event, CallbackService callback) throws RemoteException;

    abstract class Stub {
        private static final String DESCRIPTOR = "com.huawei.nfc.sdk.service.IHwBankOpenService";

        public static BankOpenService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof BankOpenService ? (BankOpenService) local : null;
        }
    }
}
