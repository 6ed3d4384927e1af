/*
 * Binder interface for sending DataBuffer requests to a connected service, with an optional
 * AIDLCallback binder for later answers. Stub is the receiving side: it unpacks each transaction
 * and dispatches it to call or callWithCallback. Proxy is the sending side: it writes the same
 * parcel layout (interface token, presence flag, request, then callback binder for code 2) and
 * sends it one-way, so the caller never waits for a reply. Both sides must keep this write and
 * read order in step.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hmf.orb.aidl.communicate.DataBuffer;

/**
 * Binder interface of a connected service: requests go in as DataBuffers, answers come back
 * through an AIDLCallback. AidlInvoker is the service side's Stub.
 */
public interface ServiceInstance extends IInterface {

    void call(DataBuffer request) throws RemoteException;

    void callWithCallback(DataBuffer request, AIDLCallback callback) throws RemoteException;

    /**
     * Sends the request; the answer arrives later through the callback.
     */
    default void asyncCall(DataBuffer request, AIDLCallback callback) throws RemoteException {
        callWithCallback(request, callback);
    }

    abstract class Stub extends Binder implements ServiceInstance {
        /**
         * Interface token written by Proxy and checked by enforceInterface; both sides must use
         * the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hmf.orb.aidl.IAIDLInvoke";
        static final int TRANSACTION_call = 1;
        static final int TRANSACTION_callWithCallback = 2;

        public Stub() {
            // Registering this object under the token lets queryLocalInterface in asInterface
            // return it directly inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the local Stub is returned as is; otherwise a Proxy wraps the binder.
         */
        public static ServiceInstance asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ServiceInstance) {
                return (ServiceInstance) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the interface token and is answered without reading
            // the data parcel.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes other than 1 and 2 go to Binder's default handling.
            if (code != TRANSACTION_call && code != TRANSACTION_callWithCallback) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // A leading 0 means a null request; 1 means a DataBuffer parcel follows, matching what
            // Proxy.transact writes.
            DataBuffer request = data.readInt() != 0 ? DataBuffer.CREATOR.createFromParcel(data) : null;
            if (code == TRANSACTION_call) {
                call(request);
            } else {
                // The callback binder is read only for code 2, and only after the request.
                callWithCallback(request, AIDLCallback.Stub.asInterface(data.readStrongBinder()));
            }
            return true;
        }

        private static class Proxy implements ServiceInstance {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void call(DataBuffer request) throws RemoteException {
                transact(TRANSACTION_call, request, null);
            }

            @Override
            public void callWithCallback(DataBuffer request, AIDLCallback callback) throws RemoteException {
                transact(TRANSACTION_callWithCallback, request, callback);
            }

            private void transact(int code, DataBuffer request, AIDLCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (code == TRANSACTION_callWithCallback) {
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    }
                    // FLAG_ONEWAY with a null reply parcel returns without waiting for the service
                    // to process the call, so nothing the service produces comes back through this
                    // call.
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel goes back to the pool even when writing or transact throws.
                    data.recycle();
                }
            }
        }
    }
}
