/*
 * Defines a binder IPC contract with three calls: startUpdate, startUpdateWithListener and
 * removeSubpackage, each keyed by an md5 string. A caller turns an IBinder into this interface
 * through Stub.asInterface. In the same process it gets the local Stub; otherwise it gets a Proxy
 * that writes the arguments into a Parcel and transacts. On the serving side, Stub.onTransact
 * reads the arguments back in the same order and dispatches to the abstract methods that a
 * subclass implements. The descriptor and the transaction codes must match exactly on both ends.
 */
package hbs.subpackage.updater;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SubpackageUpdater extends IInterface {

    void startUpdate(String md5, String url) throws RemoteException;

    void startUpdateWithListener(String md5, SubpackageUpdaterListener callback) throws RemoteException;

    void removeSubpackage(String md5) throws RemoteException;

    abstract class Stub extends Binder implements SubpackageUpdater {
        /**
         * Interface token that every Proxy call writes and that enforceInterface checks in
         * onTransact, so this string must equal the peer's string exactly or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.huawei.hbs2.module.updater.ISubpackageUpdater";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and form the wire protocol: both sides
         * match on these numbers, so renumbering or reordering them breaks every existing peer.
         */
        static final int TRANSACTION_startUpdate = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_startUpdateWithListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_removeSubpackage = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and implementation share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local implementation when the binder lives in
         * this process. Any other binder is wrapped in a Proxy that marshals each call across
         * processes.
         */
        public static SubpackageUpdater asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof SubpackageUpdater)) {
                return (SubpackageUpdater) iInterface;
            } else {
                return new SubpackageUpdater.Stub.Proxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without invoking any interface method.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startUpdate: {
                    // Rejects the call unless the parcel starts with this interface's token; the
                    // two strings are then read in the order Proxy.startUpdate wrote them, md5
                    // first, then url.
                    data.enforceInterface(DESCRIPTOR);
                    String md5 = data.readString();
                    String url = data.readString();
                    startUpdate(md5, url);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startUpdateWithListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String md5 = data.readString();
                    // The listener arrives as a binder and is wrapped by the listener Stub: a
                    // remote listener becomes a Proxy and a null binder becomes null.
                    SubpackageUpdaterListener callback = SubpackageUpdaterListener.Stub.asInterface(data.readStrongBinder());
                    startUpdateWithListener(md5, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeSubpackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String md5 = data.readString();
                    removeSubpackage(md5);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes this interface does not know fall through to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements SubpackageUpdater {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void startUpdate(String md5, String url) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(md5);
                    data.writeString(url);
                    // Flags 0 make the call synchronous. readException rethrows any exception the
                    // remote side wrote into the reply, and the finally block recycles both
                    // parcels even when the call throws.
                    remote.transact(TRANSACTION_startUpdate, data, reply, 0);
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
            public void startUpdateWithListener(String md5, SubpackageUpdaterListener callback) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(md5);
                    // A null listener is sent as a null binder, which the server's asInterface
                    // turns back into null.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_startUpdateWithListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeSubpackage(String md5) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(md5);
                    remote.transact(TRANSACTION_removeSubpackage, data, reply, 0);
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
