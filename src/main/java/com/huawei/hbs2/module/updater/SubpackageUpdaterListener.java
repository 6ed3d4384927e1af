/*
 * Defines the callback contract an update source uses to report start, progress and failure for a
 * keyed task back across Binder. The object that receives the callbacks extends the stub, whose
 * onTransact unpacks each parcel and calls its own methods. The proxy on the sending side packs
 * each callback into a parcel and sends it through the remote binder with a blocking call. Both
 * sides share the descriptor and transaction codes, and the proxy writes arguments in the order
 * the stub reads them.
 */
package com.huawei.hbs2.module.updater;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SubpackageUpdaterListener extends IInterface {

    void onStart(String key) throws RemoteException;
    void onProgress(String key, int step, int totalbytes, int currentbtyes) throws RemoteException;
    void onFailure(String key) throws RemoteException;
    abstract class SubpackageUpdaterListenerStub extends Binder implements SubpackageUpdaterListener {
        /**
         * Each request carries this token; enforceInterface throws if the incoming token differs.
         */
        private static final String DESCRIPTOR = "com.huawei.hbs2.module.updater.ISubpackageUpdaterListener";
        /**
         * These numbers, not the methods' declaration order, form the wire contract: onProgress is
         * 3 although it is declared second, so stub and proxy must keep them identical.
         */
        static final int TRANSACTION_onStart = 1;
        static final int TRANSACTION_onFailure = 2;
        static final int TRANSACTION_onProgress = 3;

        public SubpackageUpdaterListenerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an SubpackageUpdaterListener interface, generating
         * a proxy if needed.
         */
        public static SubpackageUpdaterListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // A listener living in the same process is returned as is, a binder from another
                // process gets a proxy, and a null binder yields null.
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return (SubpackageUpdaterListener) ((iin != null && iin instanceof SubpackageUpdaterListener) ? (SubpackageUpdaterListener) iin : new SubpackageUpdaterListenerProxy(binder));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // These cases have no braces and so share one block scope, which is why each local
                // variable needs a distinct name.
                case TRANSACTION_onStart:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    onStart(_arg0);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onFailure:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg = data.readString();
                    onFailure(_arg);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onProgress:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads key, step, total and current in exactly the order the proxy writes
                    // them; swapping two readInt calls would silently swap the values.
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    onProgress(_arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;

                // Replies with the descriptor for the framework's interface query.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class SubpackageUpdaterListenerProxy implements SubpackageUpdaterListener {
            private IBinder remote;

            SubpackageUpdaterListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onStart(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // Blocks until the listener returns. readException rethrows any exception
                    // recorded in the reply, and the parcels are recycled in finally whatever
                    // happens.
                    this.remote.transact(TRANSACTION_onStart, _data, _reply, 0);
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
            public void onFailure(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    this.remote.transact(TRANSACTION_onFailure, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgress(String key, int step, int totalbtyes, int currentbytes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // The three ints follow the key in the order step, total, current, matching
                    // the stub's reads.
                    _data.writeInt(step);
                    _data.writeInt(totalbtyes);
                    _data.writeInt(currentbytes);
                    this.remote.transact(TRANSACTION_onProgress, _data, _reply, 0);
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
