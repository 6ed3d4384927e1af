/*
 * Reports page open, close and update events, each as a URL string and an int timestamp, across a
 * Binder boundary. A receiver subclasses Stub. A sender calls asInterface on the receiver's binder
 * and gets either the local object or a Proxy, which writes the string and then the int;
 * onTransact reads them back in that order. When the remote binder returns false from transact,
 * Proxy hands the call to a process-wide default implementation if one was set.
 * PwaAidlCallbackDefault provides empty bodies for all three events.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PwaAidlCallback extends IInterface {
    void onPageOpened(String url, int timestamp) throws RemoteException;

    void onPageClosed(String url, int timestamp) throws RemoteException;

    void onPageUpdated(String url, int timestamp) throws RemoteException;

    public static abstract class Stub extends Binder implements PwaAidlCallback {
        private static final String DESCRIPTOR = "com.huawei.fastapp.app.pwa.IPwaAidlCallback";
        /**
         * onTransact and each proxy method use these codes.
         */
        static final int TRANSACTION_onPageClosed = 2;
        static final int TRANSACTION_onPageOpened = 1;
        static final int TRANSACTION_onPageUpdated = 3;

        public Stub() {
            // Attaching the descriptor makes queryLocalInterface return this object within the
            // same process, so asInterface can skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static PwaAidlCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process, or one whose local interface is of another type, is
            // wrapped in a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof PwaAidlCallback)) {
                return new Proxy(iBinder);
            }
            return (PwaAidlCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onPageOpened) {
                // Each branch checks the interface token before reading, then reads the URL before
                // the timestamp, the same order every Proxy method writes them.
                data.enforceInterface(DESCRIPTOR);
                onPageOpened(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_onPageClosed) {
                data.enforceInterface(DESCRIPTOR);
                onPageClosed(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_onPageUpdated) {
                data.enforceInterface(DESCRIPTOR);
                onPageUpdated(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                // Codes other than 1 to 3 and the descriptor query go to Binder's own handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                // Answers the descriptor query so callers can check which interface this binder
                // serves.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements PwaAidlCallback {
            /**
             * Process-wide fallback target, set at most once through Stub.setDefaultImpl and
             * shared by all Proxy instances.
             */
            public static PwaAidlCallback sDefaultImpl;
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

            @Override // com.huawei.fastapp.PwaAidlCallback
            public void onPageOpened(String url, int timestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(url);
                    data.writeInt(timestamp);
                    // transact returns false when the remote side did not handle the code; if a
                    // default exists, the call is then served locally and readException is
                    // skipped.
                    if (!this.remote.transact(TRANSACTION_onPageOpened, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPageOpened(url, timestamp);
                        return;
                    }
                    // Rethrows here any exception the remote implementation wrote into the reply.
                    reply.readException();
                } finally {
                    // Both Parcels go back to the pool on every path, including the early return
                    // and a thrown RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.fastapp.PwaAidlCallback
            public void onPageClosed(String url, int timestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(url);
                    data.writeInt(timestamp);
                    // Same fallback as onPageOpened, with transaction code 2.
                    if (!this.remote.transact(TRANSACTION_onPageClosed, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPageClosed(url, timestamp);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.fastapp.PwaAidlCallback
            public void onPageUpdated(String url, int timestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(url);
                    data.writeInt(timestamp);
                    // Same fallback as onPageOpened, with transaction code 3.
                    if (!this.remote.transact(TRANSACTION_onPageUpdated, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPageUpdated(url, timestamp);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static PwaAidlCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(PwaAidlCallback pwaAidlCallback) {
            // Only the first non-null callback is kept; later calls and null arguments return
            // false and leave the current default unchanged.
            if (Proxy.sDefaultImpl != null || pwaAidlCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = pwaAidlCallback;
            return true;
        }
    }

    /**
     * Ignores every event and returns a null binder; as a member of an interface, the class is
     * implicitly public and static.
     */
    class PwaAidlCallbackDefault implements PwaAidlCallback {
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.fastapp.PwaAidlCallback
        public void onPageClosed(String url, int timestamp) throws RemoteException {
        }

        @Override // com.huawei.fastapp.PwaAidlCallback
        public void onPageOpened(String url, int timestamp) throws RemoteException {
        }

        @Override // com.huawei.fastapp.PwaAidlCallback
        public void onPageUpdated(String url, int timestamp) throws RemoteException {
        }
    }
}
