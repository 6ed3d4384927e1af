package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * abstract preload
 */
public interface PreloadAidlInterface extends IInterface {
    void preload(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements PreloadAidlInterface {
        /**
         * Both sides must use this exact descriptor, since the interface token check rejects any
         * other.
         */
        private static final String DESCRIPTOR = "com.huawei.fastapp.engine.preload.IPreloadAidlInterface";

        /**
         * Transaction codes must match on both sides. 1 equals FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_preload = 1;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IPreloadAidlInterface interface,
         * generating a proxy if needed.
         *
         * @param obj binder object
         * @return PreloadAidlInterface
         */
        public static PreloadAidlInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the local stub is returned directly, and calls skip the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof PreloadAidlInterface))) {
                return ((PreloadAidlInterface) iin);
            }
            return new com.huawei.fastapp.PreloadAidlInterface.Stub.Proxy(obj);
        }

        /**
         * get default impl
         *
         * @return the default impl of this interface, or null if it is not set
         */
        public static PreloadAidlInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         *     set default impl
         * <p>
         * Note: this is a one-shot only operation: if the default implementation is already set
         * or the given implementation is null, nothing is changed and false is returned
         * </p>
         *
         * @param impl a default impl object
         * @return set default result
         */
        public static boolean setDefaultImpl(PreloadAidlInterface impl) {
            // One-shot: only the first non-null impl is kept.
            if ((Proxy.sDefaultImpl == null) && (impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_preload: {
                    // Throws SecurityException if the caller wrote a different interface token.
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    this.preload(packageName);
                    // Pairs with reply.readException in the proxy.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements PreloadAidlInterface {
            private IBinder remote;

            public static PreloadAidlInterface sDefaultImpl;

            /**
             * Proxy:初始化构造方法
             * @param remote   远程客户端
             */
            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * get interface descriptor
             *
             * @return descriptor
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void preload(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // Flags 0 make a blocking two-way call. False means the remote did not handle
                    // the code, and a set default impl then serves the call.
                    boolean status = this.remote.transact(Stub.TRANSACTION_preload, data, reply, 0);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().preload(packageName);
                        return;
                    }
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

    /**
     * Default implementation for PreloadAidlInterface that does nothing.
     */
    class Default implements PreloadAidlInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void preload(String packageName) throws RemoteException {
        }
    }
}
