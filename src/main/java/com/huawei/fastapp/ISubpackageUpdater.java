/*
 * Binder interface for updating or removing subpackages and for registering a listener per app id.
 * Stub receives transactions and dispatches them by code to the abstract methods. Proxy writes the
 * interface token and the arguments into a Parcel and transacts on the remote binder. When the
 * transaction reports failure, Proxy falls back to a process-wide default implementation.
 * asInterface returns the local object inside the service's process and a Proxy elsewhere. Default
 * implements every method as a no-op.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISubpackageUpdater extends IInterface {
    abstract class Stub extends Binder implements ISubpackageUpdater {

        /**
         * Codes are matched by value, not by declaration order: register is 2 and remove is 3, and
         * both sides must agree on these numbers.
         */
        static final int TRANSACTION_update = 1;
        static final int TRANSACTION_remove = 3;
        static final int TRANSACTION_register = 2;
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface;
         * both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hbs2.module.updater.ISubpackageUpdater";

        public Stub() {
            // Attaching lets queryLocalInterface find this object, so callers in the same process
            // skip marshaling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the descriptor resolves to an
         * ISubpackageUpdater in this process, and otherwise a new Proxy around the binder.
         */
        public static ISubpackageUpdater asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && localInterface instanceof ISubpackageUpdater) {
                return (ISubpackageUpdater) localInterface;
            }
            return new Proxy(obj);
        }

        public static ISubpackageUpdater getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Only the first non-null implementation is kept; later calls return false and leave it
         * unchanged.
         */
        public static boolean setDefaultImpl(ISubpackageUpdater impl) {
            if (com.huawei.fastapp.ISubpackageUpdater.Stub.Proxy.defaultImpl == null && impl != null) {
                com.huawei.fastapp.ISubpackageUpdater.Stub.Proxy.defaultImpl = impl;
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

            // Each case reads arguments in the order Proxy wrote them; reading them in another
            // order would swap appId and subName.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers an interface query with the descriptor, without calling any method.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_update:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    updateSubpackage(_arg0, _arg1);
                    break;
                case TRANSACTION_register:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_1 = data.readString();
                    SubpackageUpdaterListener _arg1_2;
                    // A null binder gives a null listener, which is passed to registerCallback as
                    // is.
                    _arg1_2 = SubpackageUpdaterListener.Stub.asInterface(data.readStrongBinder());
                    registerCallback(_arg0_1, _arg1_2);
                    break;
                case TRANSACTION_remove:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_2 = data.readString();
                    removeSubpackage(_arg0_2);
                    break;
                default:
                    // Unknown codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
            // Successful calls write an empty exception header, which Proxy reads back with
            // readException.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ISubpackageUpdater {
            /**
             * Shared by all proxies and set only through Stub.setDefaultImpl.
             */
            public static ISubpackageUpdater defaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void removeSubpackage(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    boolean _status = remote.transact(TRANSACTION_remove, _data, _reply, 0);
                    // If transact returns false and a default exists, the call is served locally
                    // and the reply is never read; the other two methods follow the same pattern.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().removeSubpackage(name);
                        return;
                    }
                    // Rethrows any exception the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including the early return and
                    // thrown exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateSubpackage(String appId, String subName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(subName);
                    boolean _status = remote.transact(TRANSACTION_update, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().updateSubpackage(appId, subName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(String appId, SubpackageUpdaterListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    // The listener travels as a binder so the remote side can call back into this
                    // process; a null listener is sent as a null binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = remote.transact(TRANSACTION_register, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerCallback(appId, listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void updateSubpackage(String appId, String subName) throws RemoteException;

    void removeSubpackage(String appId) throws RemoteException;

    void registerCallback(String appId, SubpackageUpdaterListener listener) throws RemoteException;

    /**
     * Every method does nothing and asBinder returns null, so it can be passed to setDefaultImpl.
     */
    class Default implements ISubpackageUpdater {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void updateSubpackage(String appId, String subName) throws RemoteException {
        }

        @Override
        public void removeSubpackage(String appId) throws RemoteException {
        }

        @Override
        public void registerCallback(String appId, SubpackageUpdaterListener listener) throws RemoteException {
        }
    }
}
