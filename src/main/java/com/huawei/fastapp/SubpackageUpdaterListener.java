package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for subpackage update callbacks. Both sides must use the same descriptor,
 * transaction codes and argument order.
 */
public interface SubpackageUpdaterListener extends IInterface {
    void onError(String str) throws RemoteException;

    void onProgress(String str, int i, int i2, int i3) throws RemoteException;

    void onStart(String str) throws RemoteException;

    abstract class Stub extends Binder implements SubpackageUpdaterListener {
        private static final String DESCRIPTOR = "com.huawei.hbs2.module.updater.ISubpackageUpdaterListener";
        /**
         * onStart is 1, onError is 2 and onProgress is 3. The Proxy2 methods send these same
         * codes.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onProgress = 3;
        static final int TRANSACTION_onStart = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the local object when the binder is in this
         * process, otherwise wraps it in Proxy2.
         */
        public static SubpackageUpdaterListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof SubpackageUpdaterListener)) {
                return new Proxy2(iBinder);
            }
            return (SubpackageUpdaterListener) queryLocalInterface;
        }

        public static SubpackageUpdaterListener getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept. Later calls, and calls with null, return
         * false.
         */
        public static boolean setDefaultImpl(SubpackageUpdaterListener subpackageUpdaterListener) {
            if (Proxy2.sDefaultImpl != null || subpackageUpdaterListener == null) {
                return false;
            }
            Proxy2.sDefaultImpl = subpackageUpdaterListener;
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        // For this code the reply carries only the descriptor. Unknown codes go to
                        // Binder.
                        if (i != 1598968902) {
                            return super.onTransact(i, parcel, parcel2, i2);
                        }
                        parcel2.writeString(DESCRIPTOR);
                        return true;
                    }
                    // The arguments are read in the same order Proxy2.onProgress writes them:
                    // string, then three ints.
                    parcel.enforceInterface(DESCRIPTOR);
                    onProgress(parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                } else {
                    parcel.enforceInterface(DESCRIPTOR);
                    onError(parcel.readString());
                }
            } else {
                parcel.enforceInterface(DESCRIPTOR);
                onStart(parcel.readString());
            }
            // Reached by the three callback codes only, so each of them sends back an
            // exception-free reply.
            parcel2.writeNoException();
            return true;
        }

        /**
         * Client side: writes the descriptor and arguments into a Parcel and sends them through
         * mRemote.
         */
        private static class Proxy2 implements SubpackageUpdaterListener {
            public static SubpackageUpdaterListener sDefaultImpl;
            private IBinder mRemote;

            Proxy2(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onStart(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    // When transact returns false and a default implementation is set, the call
                    // goes to that implementation instead. Otherwise any remote exception in the
                    // reply is rethrown.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onStart(str);
                } finally {
                    // Both parcels are recycled on every path, including when an exception is
                    // thrown.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onProgress(String str, int i, int i2, int i3) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeInt(i);
                    data.writeInt(i2);
                    data.writeInt(i3);
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onProgress(str, i, i2, i3);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onError(str);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation. asBinder returns null.
     */
    class DefaultImpl2 implements SubpackageUpdaterListener {
        @Override
        public void onError(String str) throws RemoteException {
        }

        @Override
        public void onProgress(String str, int i, int i2, int i3) throws RemoteException {
        }

        @Override
        public void onStart(String str) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
