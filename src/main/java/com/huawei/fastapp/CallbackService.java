/*
 * Carries one result callback, an int code plus an optional Bundle, across a Binder boundary. A
 * receiver subclasses Stub and implements onCallbackResult. A sender passes the receiver's IBinder
 * to asInterface and calls the returned object. In another process that object is a Proxy, which
 * writes the Parcel fields in the order onTransact reads them back, so both sides must agree on
 * the descriptor and the transaction code.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CallbackService extends IInterface {
    void onCallbackResult(int resultCode, Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements CallbackService {
        private static final String DESCRIPTOR = "com.huawei.nfc.sdk.service.IHwCallBackService";
        /**
         * Code 1 is the only transaction this interface defines; Proxy sends it and onTransact
         * dispatches on it.
         */
        static final int TRANSACTION_onCallbackResult = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the object
            // itself, so in-process callers skip Parcel marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static CallbackService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so it is wrapped in a Proxy
            // that marshals each call.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof CallbackService)) {
                return new Proxy(iBinder);
            }
            return (CallbackService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the code, then a presence marker: nonzero means a Bundle follows, zero means null.
         * This order must mirror Proxy.onCallbackResult.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle bundle;
            if (code == TRANSACTION_onCallbackResult) {
                // Throws SecurityException when the token written by writeInterfaceToken names a
                // different interface.
                data.enforceInterface(DESCRIPTOR);
                int resultCode = data.readInt();
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }
                onCallbackResult(resultCode, bundle);
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Answers the framework's descriptor query so a caller can check which interface
                // this binder serves.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements CallbackService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.fastapp.CallbackService
            public void onCallbackResult(int resultCode, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(resultCode);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_onCallbackResult, data, reply, 0);
                    // Rethrows on this thread any exception the remote side wrote into the reply
                    // instead of writeNoException.
                    reply.readException();
                } finally {
                    // Both Parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
