/*
 * Defines a Binder IPC contract with one call, createShortcut, in the usual AIDL shape. Stub
 * receives transactions and unpacks their arguments into createShortcut. asInterface gives callers
 * either the local object or a Proxy that packs arguments into Parcels and sends them. Default is
 * a no-op implementation, and a process-wide fallback can be set through setDefaultImpl.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ShortCutAidlInterface extends IInterface {
    void createShortcut(String fromPackage, String appName, String iconUrl,
        ShortCutCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ShortCutAidlInterface {
        /**
         * This transaction code must be the same in Stub and Proxy and on the remote side.
         */
        static final int TRANSACTION_createShortcut = 1;

        /**
         * Written as the interface token by Proxy and checked by Stub; the remote side must use
         * the same string, which is not this interface's Java name.
         */
        private static final String DESCRIPTOR = "com.huawei.fastapp.engine.shortcut.IShortCutAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IShortCutAidlInterface interface, generating a proxy
         * if needed.
         */
        public static ShortCutAidlInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // In the same process the object itself is returned, so calls skip parceling.
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ShortCutAidlInterface) {
                return (ShortCutAidlInterface) iin;
            }
            return new Proxy(iBinder);
        }

        public static ShortCutAidlInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set only once; later calls, and calls passing null, return false.
         */
        public static boolean setDefaultImpl(ShortCutAidlInterface impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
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
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_createShortcut:
                    // Throws if the caller's interface token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // The read order must match the write order in Proxy.createShortcut: package,
                    // app name, icon URL, then callback binder.
                    this.createShortcut(data.readString(), data.readString(), data.readString(),
                        ShortCutCallback.Stub.asInterface(data.readStrongBinder()));
                    // Tells the Proxy's readException that the call finished without an error.
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ShortCutAidlInterface {
            private IBinder remote;

            public static ShortCutAidlInterface sDefaultImpl;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void createShortcut(String packageName, String appName, String iconUrl,
                ShortCutCallback callback) throws RemoteException {
                // Both parcels come from a pool and are recycled in the finally block, even when
                // the call throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(appName);
                    _data.writeString(iconUrl);
                    // A null callback is sent as a null binder; on the receiving side, asInterface
                    // turns it back into null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // transact returns false when the remote side did not handle the code; in that
                    // case a registered fallback handles the call instead.
                    if (!remote.transact(TRANSACTION_createShortcut, _data, _reply, 0)
                        && getDefaultImpl() != null) {
                        getDefaultImpl().createShortcut(packageName, appName, iconUrl, callback);
                        return;
                    }
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }

    /**
     * A no-op implementation with no binder; asBinder returns null.
     */
    class Default implements ShortCutAidlInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void createShortcut(String pkg, String appName, String iconUrl,
            ShortCutCallback callback) throws RemoteException {
        }
    }
}
