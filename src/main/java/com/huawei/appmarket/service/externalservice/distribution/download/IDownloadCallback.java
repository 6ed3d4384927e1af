/*
 * Binder interface in the AIDL pattern: a caller holding a remote binder uses Proxy, which writes
 * the arguments into a Parcel and transacts, while Stub.onTransact on the receiving side reads
 * them back and calls the implementation. Stub.asInterface gives the local object directly when
 * the binder lives in the same process, so no Parcel round trip happens then. Both sides must
 * agree on DESCRIPTOR, the two transaction codes and the order in which fields are written and
 * read.
 */
package com.huawei.appmarket.service.externalservice.distribution.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the store reports the download (appType 2) and install
 * (appType 1) status and progress of a package.
 */
public interface IDownloadCallback extends IInterface {
    String getDownloadRegisterKey() throws RemoteException;

    void refreshAppStatus(String packageName, int appType, int status, int progress) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadCallback {
        private static final String DESCRIPTOR =
            "com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback";

        /**
         * Transaction codes shared by Proxy and onTransact; changing either value breaks callers
         * built against the other.
         */
        static final int TRANSACTION_GET_KEY = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_REFRESH = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a Stub in this process is returned as is, any other binder is
         * wrapped in a Proxy.
         */
        public static IDownloadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloadCallback) {
                return (IDownloadCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the platform's query for which interface descriptor this binder
                // implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_GET_KEY:
                    // enforceInterface checks the token Proxy wrote with writeInterfaceToken and
                    // throws SecurityException if it is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String key = getDownloadRegisterKey();
                    reply.writeNoException();
                    reply.writeString(key);
                    return true;
                case TRANSACTION_REFRESH:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in Proxy's write order: package name, appType, status,
                    // progress; Java evaluates these reads left to right.
                    refreshAppStatus(data.readString(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDownloadCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getDownloadRegisterKey() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a synchronous call that blocks until the remote side replies.
                    remote.transact(TRANSACTION_GET_KEY, data, reply, 0);
                    // readException rethrows an exception the remote side reported, before the key
                    // string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refreshAppStatus(String packageName, int appType, int status, int progress)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(appType);
                    data.writeInt(status);
                    data.writeInt(progress);
                    // Without FLAG_ONEWAY this waits until refreshAppStatus has returned on the
                    // remote side.
                    remote.transact(TRANSACTION_REFRESH, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
