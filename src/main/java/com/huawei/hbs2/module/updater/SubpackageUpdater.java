/*
 * Defines a Binder IPC contract with three string-keyed calls: register a listener, push an update
 * string, and drop a listener. The serving side extends the nested stub, which unpacks each
 * incoming transaction into a call on its own implementation. The private proxy does the reverse
 * for the client, packing each call into a parcel sent through the remote binder. Both sides share
 * the descriptor and transaction codes, so the argument order the proxy writes must match the
 * order the stub reads.
 */
package com.huawei.hbs2.module.updater;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SubpackageUpdater extends IInterface {
    void addListener(String key, SubpackageUpdaterListener listener) throws RemoteException;

    void update(String key, String data) throws RemoteException;

    void removeListener(String key) throws RemoteException;

    abstract class SubpackageUpdaterStub extends Binder implements SubpackageUpdater {
        /**
         * Every request carries this token first and the stub checks it; on a mismatch
         * enforceInterface throws, so both ends must hold the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hbs2.module.updater.ISubpackageUpdater";

        /**
         * These wire codes are shared by stub and proxy; changing one side only would route calls
         * to the wrong method.
         */
        static final int TRANSACTION_update = 1;
        static final int TRANSACTION_addListener = 2;
        static final int TRANSACTION_removeListener = 3;

        public SubpackageUpdaterStub() {
            // Registering this object under the descriptor lets queryLocalInterface on the same
            // binder return it, which asInterface relies on to skip parceling in-process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a SubpackageUpdater interface, generating a proxy if needed.
         */
        public static SubpackageUpdater asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // In the same process this yields the stub itself, so calls run directly;
                // otherwise it is null and a proxy wraps the binder to marshal each call.
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return (SubpackageUpdater) ((iin != null && iin instanceof SubpackageUpdater) ? (SubpackageUpdater) iin : new SubpackageUpdaterProxy(binder));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_update: {
                    // Arguments are read in the same order the proxy wrote them: key, then data.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    update(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_addListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The listener arrives as a binder and is wrapped back into an interface; a
                    // null binder from the caller becomes a null listener here.
                    SubpackageUpdaterListener _arg1 = SubpackageUpdaterListener.SubpackageUpdaterListenerStub.asInterface(data.readStrongBinder());
                    addListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_removeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg = data.readString();
                    removeListener(_arg);
                    reply.writeNoException();
                    return true;
                }

                // Answers the framework's descriptor query, with no interface token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                // Unknown codes go to Binder's own handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class SubpackageUpdaterProxy implements SubpackageUpdater {
            private IBinder remote;

            SubpackageUpdaterProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void update(String key, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(data);
                    // Flag 0 makes this a blocking two-way call. readException then rethrows any
                    // exception the serving side recorded in the reply, and the finally block
                    // recycles both parcels even when transact fails.
                    this.remote.transact(TRANSACTION_update, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void addListener(String key, SubpackageUpdaterListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // Only the listener's binder crosses the process boundary; a null listener is
                    // sent as a null binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(TRANSACTION_addListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeListener(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    this.remote.transact(TRANSACTION_removeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
