/*
 * Defines the callback contract for update progress: onStart, onProgress and onFailure, each
 * carrying a task id string. It is the listener type passed through
 * SubpackageUpdater.startUpdateWithListener. The notifying side holds a Proxy that marshals each
 * callback into a Parcel and transacts back. The listening side subclasses Stub, whose onTransact
 * unpacks the parcel and calls the matching method. Because every Proxy call transacts with flags
 * 0, the notifier blocks until the listener's method has returned.
 */
package hbs.subpackage.updater;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SubpackageUpdaterListener extends IInterface {

    void onStart(String taskId) throws RemoteException;

    void onProgress(String taskId, int process, int max, int status) throws RemoteException;

    void onFailure(String taskId) throws RemoteException;

    abstract class Stub extends Binder implements SubpackageUpdaterListener {
        /**
         * Token written and enforced on every callback; it must equal the string used on the
         * updater side, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.huawei.hbs2.module.updater.ISubpackageUpdaterListener";

        /**
         * The codes do not follow the declaration order: onFailure is +1 and onProgress is +2.
         * Peers match on these numbers, not on method names, so swapping them would send progress
         * parcels to onFailure and failure parcels to onProgress.
         */
        static final int TRANSACTION_onStart = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFailure = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Resolves a binder to a listener: null stays null, a same-process Stub is returned
         * directly, and any other binder is wrapped in a Proxy.
         */
        public static SubpackageUpdaterListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof SubpackageUpdaterListener)) {
                return (SubpackageUpdaterListener) iInterface;
            } else {
                return new SubpackageUpdaterListener.Stub.Proxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStart: {
                    data.enforceInterface(DESCRIPTOR);
                    String taskId = data.readString();
                    onStart(taskId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    String taskId = data.readString();
                    onFailure(taskId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    String taskId = data.readString();
                    // The three ints are read in the order Proxy.onProgress writes them. The
                    // interface calls the first one process while this side calls it progress, but
                    // both name the same first int.
                    int progress = data.readInt();
                    int max = data.readInt();
                    int status = data.readInt();
                    onProgress(taskId, progress, max, status);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements SubpackageUpdaterListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onStart(String taskId) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    // Synchronous call: readException rethrows an exception the listener reported,
                    // and the finally block recycles both parcels either way.
                    remote.transact(TRANSACTION_onStart, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onFailure(String taskId) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    remote.transact(TRANSACTION_onFailure, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgress(String taskId, int process, int max, int status) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    // The write order (string, then process, max, status) must match the reads in
                    // onTransact. A changed order would shift values into the wrong parameters,
                    // for example max arriving as progress.
                    data.writeInt(process);
                    data.writeInt(max);
                    data.writeInt(status);
                    remote.transact(TRANSACTION_onProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
