/*
 * A Binder interface for three task callbacks, each keyed by a task id string. Stub receives calls
 * in onTransact, checks the interface token and unpacks the arguments into the matching method.
 * Proxy does the reverse: it writes the token and arguments into a Parcel and sends a blocking
 * transaction with the matching code. When the remote side does not handle a code, Proxy falls
 * back to a process-wide default implementation if one was set. Default implements every callback
 * as a no-op.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SubpackageUpdaterListener extends IInterface {
    void onError(String taskId) throws RemoteException;

    void onProgress(String taskId, int process, int max, int status) throws RemoteException;

    void onStart(String taskId) throws RemoteException;

    abstract class Stub extends Binder implements SubpackageUpdaterListener {
        /**
         * Both sides must use this exact token: Proxy writes it, and enforceInterface on the
         * receiving side rejects a call that carries a different one.
         */
        private static final String DESCRIPTOR = "com.huawei.hbs2.module.updater.ISubpackageUpdaterListener";
        /**
         * onStart is 1, onError is 2 and onProgress is 3. The Proxy methods send these same
         * codes.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onProgress = 3;
        static final int TRANSACTION_onStart = 1;

        /**
         * Registering itself under the descriptor lets asInterface return this object directly
         * when caller and stub share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the local object when the binder is in this
         * process, otherwise wraps it in Proxy.
         */
        public static SubpackageUpdaterListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof SubpackageUpdaterListener)) {
                return new Proxy(binder);
            }
            return (SubpackageUpdaterListener) queryLocalInterface;
        }

        public static SubpackageUpdaterListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null value is kept; later calls and null arguments return false and
         * change nothing.
         */
        public static boolean setDefaultImpl(SubpackageUpdaterListener subpackageUpdaterListener) {
            if (Proxy.sDefaultImpl != null || subpackageUpdaterListener == null) {
                return false;
            }
            Proxy.sDefaultImpl = subpackageUpdaterListener;
            return true;
        }

        /**
         * Stub is itself the binder, so a local object and its binder are the same instance.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes 1 to 3 go to the callbacks. INTERFACE_TRANSACTION answers with the descriptor
         * without checking a token. Any other code goes to Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    // The arguments are read in the same order Proxy.onProgress writes them:
                    // string, then three ints.
                    data.enforceInterface(DESCRIPTOR);
                    onProgress(data.readString(), data.readInt(), data.readInt(), data.readInt());
                } else {
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readString());
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                onStart(data.readString());
            }
            // Written for every handled callback, so the proxy's readException on the calling side
            // finds a normal result.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements SubpackageUpdaterListener {
            /**
             * Shared by all proxies and set once through Stub.setDefaultImpl.
             */
            public static SubpackageUpdaterListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onStart(String taskId) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(taskId);
                    // Flags 0 make this a two-way call that waits for the reply. If transact
                    // returns false and a default implementation exists, the call goes to it
                    // instead; otherwise readException rethrows any exception the remote side
                    // wrote.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onStart(taskId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onProgress(String taskId, int process, int max, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The arguments are written in the order the stub reads them, so changing the
                    // order on one side only would scramble the values.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(taskId);
                    data.writeInt(process);
                    data.writeInt(max);
                    data.writeInt(status);
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onProgress(taskId, process, max, status);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(String taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(taskId);
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onError(taskId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Every callback here does nothing, and asBinder returns null, so this object has no binder to
     * pass to another process.
     */
    class Default implements SubpackageUpdaterListener {
        @Override
        public void onError(String taskId) throws RemoteException {
        }

        @Override
        public void onProgress(String taskId, int process, int max, int status) throws RemoteException {
        }

        @Override
        public void onStart(String taskId) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
