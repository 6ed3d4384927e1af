package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for page lifecycle callbacks. Each call sends a string followed by an int
 * across the process boundary.
 */
public interface PwaAidlCallback extends IInterface {
    void onPageOpened(String url, int timestamp) throws RemoteException;

    void onPageClosed(String url, int timestamp) throws RemoteException;

    void onPageUpdated(String url, int timestamp) throws RemoteException;

    public static abstract class Stub extends Binder implements PwaAidlCallback {
        /**
         * Must match the descriptor used by the other process, because enforceInterface rejects a
         * call whose token differs.
         */
        private static final String DESCRIPTOR = "com.huawei.fastapp.app.pwa.IPwaAidlCallback";
        /**
         * These codes are also written as literals in onTransact and in each proxy method, so any
         * change must be made in all three places.
         */
        static final int TRANSACTION_onPageClosed = 2;
        static final int TRANSACTION_onPageOpened = 1;
        static final int TRANSACTION_onPageUpdated = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder that lives in this process yields its local object, so calls skip parceling.
         * Any other binder is wrapped in a proxy. Null in gives null out.
         */
        public static PwaAidlCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof PwaAidlCallback)) {
                return new Proxy2(iBinder);
            }
            return (PwaAidlCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Arguments are read in the order the proxy writes them: string, then int. Unknown codes
         * go to Binder's default handling.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1) {
                parcel.enforceInterface(DESCRIPTOR);
                onPageOpened(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                return true;
            } else if (i == 2) {
                parcel.enforceInterface(DESCRIPTOR);
                onPageClosed(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                return true;
            } else if (i == 3) {
                parcel.enforceInterface(DESCRIPTOR);
                onPageUpdated(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                return true;
            } else if (i != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // Answers the interface query with the descriptor, so the caller can check which
                // interface it reached.
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy2 implements PwaAidlCallback {
            /**
             * Shared by every proxy of this interface and set at most once through setDefaultImpl.
             */
            public static PwaAidlCallback sDefaultImpl;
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
             * Flags 0 make this a synchronous call, so the caller waits for the reply. If the
             * remote side does not handle the code and a default implementation is set, that
             * object gets the call instead. Otherwise readException rethrows any exception
             * reported by the remote side. Both parcels are recycled in every case.
             */
            @Override // com.huawei.fastapp.PwaAidlCallback
            public void onPageOpened(String str, int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeInt(i);
                    if (!this.remote.transact(1, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPageOpened(str, i);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.huawei.fastapp.PwaAidlCallback
            public void onPageClosed(String str, int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeInt(i);
                    if (!this.remote.transact(2, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPageClosed(str, i);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.huawei.fastapp.PwaAidlCallback
            public void onPageUpdated(String str, int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeInt(i);
                    if (!this.remote.transact(3, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPageUpdated(str, i);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public static PwaAidlCallback getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * Returns false and keeps the current value if one is already set or if the argument is
         * null.
         */
        public static boolean setDefaultImpl(PwaAidlCallback pwaAidlCallback) {
            if (Proxy2.sDefaultImpl != null || pwaAidlCallback == null) {
                return false;
            }
            Proxy2.sDefaultImpl = pwaAidlCallback;
            return true;
        }
    }

    /**
     * No-op implementation. asBinder returns null, so there is no binder to pass to another
     * process.
     */
    class PwaAidlCallbackDefault implements PwaAidlCallback {
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.fastapp.PwaAidlCallback
        public void onPageClosed(String str, int i) throws RemoteException {
        }

        @Override // com.huawei.fastapp.PwaAidlCallback
        public void onPageOpened(String str, int i) throws RemoteException {
        }

        @Override // com.huawei.fastapp.PwaAidlCallback
        public void onPageUpdated(String str, int i) throws RemoteException {
        }
    }
}
