/*
 * Binder interface that delivers a result, an int code and a string, across processes. Stub is the
 * receiving side: asInterface returns the local object within the same process or wraps a remote
 * binder in Proxy, and onTransact unpacks the parcel and calls onResult. Proxy is the sending
 * side: it writes the descriptor, code and result, then transacts, falling back to a process-wide
 * default implementation when the remote does not handle the call. NoOpShortCutCallback ignores
 * results.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ShortCutCallback extends IInterface {

    static abstract class Stub extends Binder implements ShortCutCallback {

        /**
         * Both sides must use the same value: writeInterfaceToken and enforceInterface check it,
         * and queryLocalInterface looks objects up by it.
         */
        private static final String DESCRIPTOR = "com.huawei.fastapp.engine.shortcut.IShortCutAidlCallback";

        static final int TRANSACTION_onResult = 1;

        /**
         * @param data cast object to proxy implementation if possible
         * @return IShortCutAidlCallback interface
         */
        public static ShortCutCallback asInterface(IBinder data) {
            if (data == null) {
                return null;
            }
            // Yields the object registered by attachInterface only when the binder lives in this
            // process; a remote binder yields null and is wrapped in a Proxy.
            IInterface iIInterface = data.queryLocalInterface(DESCRIPTOR);
            if (iIInterface == null || !(iIInterface instanceof ShortCutCallback)) {
                return new Proxy(data);
            }
            return (ShortCutCallback) iIInterface;
        }

        public Stub() {
            // Registers this object under the descriptor so that asInterface in the same process
            // can return it directly, without parceling.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // IBinder.INTERFACE_TRANSACTION is answered with the descriptor.
            // Other unknown codes go to Binder.
            if (code != TRANSACTION_onResult) {
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            // Reads must follow the write order in Proxy.onResult: token, then int, then string. A
            // token that doesn't match makes enforceInterface throw.
            data.enforceInterface(DESCRIPTOR);
            onResult(data.readInt(), data.readString());
            // Writing no exception lets the caller's readException return normally.
            reply.writeNoException();
            return true;
        }

        /**
         * default implementation of ShortCutCallback.
         * Can be set by {@link #setDefaultImpl}.
         */
        public static ShortCutCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Set default implementation for ShortCutCallback, ignored if already set.
         *
         * @param impl implement of ShortCutCallback
         * @return true on success
         */
        public static boolean setDefaultImpl(ShortCutCallback impl) {
            // Only the first non-null implementation is kept; later calls return false.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        private static class Proxy implements ShortCutCallback {

            public static ShortCutCallback sDefaultImpl;

            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            /**
             * @return interface descriptor
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * On quick app engine callback
             *
             * @param code   code
             * @param result result
             */
            @Override
            public void onResult(int code, String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(result);
                    boolean status = remote.transact(TRANSACTION_onResult, data, reply, 0);
                    // A true status means the remote handled the call, and readException rethrows
                    // any exception it wrote back. A false status with a default set serves the
                    // call locally instead.
                    if (status || sDefaultImpl == null) {
                        reply.readException();
                        return;
                    }
                    sDefaultImpl.onResult(code, result);
                } finally {
                    // Parcels come from a pool and are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * On quick app engine callback
     *
     * @param code   code
     * @param result result
     */
    void onResult(int code, String result) throws RemoteException;

    class NoOpShortCutCallback implements ShortCutCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(int code, String result) throws RemoteException {

        }
    }
}
