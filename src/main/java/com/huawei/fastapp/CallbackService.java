package com.huawei.fastapp;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with one blocking callback that carries a result code and an optional Bundle.
 */
public interface CallbackService extends IInterface {
    void onCallbackResult(int i, Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements CallbackService {
        private static final String DESCRIPTOR = "com.huawei.nfc.sdk.service.IHwCallBackService";
        static final int TRANSACTION_onCallbackResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder in this process is returned directly; any other is wrapped in a proxy. Null in
         * gives null out.
         */
        public static CallbackService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof CallbackService)) {
                return new Proxy2(iBinder);
            }
            return (CallbackService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the code, then a presence marker: nonzero means a Bundle follows, zero means null.
         * This order must mirror Proxy2.onCallbackResult.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            Bundle bundle;
            if (i == 1) {
                parcel.enforceInterface(DESCRIPTOR);
                int readInt = parcel.readInt();
                if (parcel.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(parcel);
                } else {
                    bundle = null;
                }
                onCallbackResult(readInt, bundle);
                parcel2.writeNoException();
                return true;
            } else if (i != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy2 implements CallbackService {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Writes 1 followed by the bundle, or 0 for null. The result of transact is ignored
             * and there is no default implementation to fall back on. readException rethrows an
             * exception reported by the remote side. Both parcels are recycled in every case.
             */
            @Override // com.huawei.fastapp.CallbackService
            public void onCallbackResult(int i, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
