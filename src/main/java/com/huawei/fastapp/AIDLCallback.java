/*
 * Defines a one-way Binder callback that carries a DataBuffer between processes. A caller turns an
 * IBinder into an AIDLCallback with Stub.asInterface. On the sending side, Proxy writes the
 * interface token, a presence flag and the buffer into a Parcel and sends it oneway. The receiving
 * Stub.onTransact reads those values back in the same order and calls onDataReceived. If the
 * transaction cannot be sent, Proxy falls back to a process-wide default implementation, which is
 * set once through setDefaultImpl.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hmf.orb.aidl.communicate.DataBuffer;

public interface AIDLCallback extends IInterface {

    void onDataReceived(DataBuffer buffer) throws RemoteException;

    /**
     * Ignores every buffer and returns null from asBinder, so it has no Binder object to send
     * calls through.
     */
    class AIDLCallbackDefaultImpl implements AIDLCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onDataReceived(DataBuffer buffer) throws RemoteException { }
    }

    abstract class Stub extends Binder implements AIDLCallback {
        /**
         * Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use exactly the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hmf.orb.aidl.IAIDLCallback";
        static final int TRANSACTION_onData = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the local Stub is returned as is, and calls skip parceling.
         * Otherwise a Proxy wraps the binder.
         */
        public static AIDLCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                return (AIDLCallback) ((localInterface != null) && (localInterface instanceof AIDLCallback) ? (AIDLCallback) localInterface
                    : new AIDLCallback.Stub.Proxy(binder));
            }
        }

        public static AIDLCallback getDefaultImpl() {
            return AIDLCallback.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is stored. A later call, or a null argument,
         * returns false and leaves the stored one unchanged.
         */
        public static boolean setDefaultImpl(AIDLCallback impl) {
            if (AIDLCallback.Stub.Proxy.sDefaultImpl == null && impl != null) {
                AIDLCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is the only method this Stub handles itself. The other value checked here
            // gets the descriptor written into the reply, and every remaining code goes to
            // Binder's default handling.
            if (code != 1) {
                if (code == 1598968902) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                } else {
                    return super.onTransact(code, data, reply, flags);
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                DataBuffer buffer;
                // This int flag comes before the buffer and must mirror Proxy: 1 means a
                // DataBuffer follows, 0 means null.
                if (data.readInt() != 0) {
                    buffer = DataBuffer.CREATOR.createFromParcel(data);
                } else {
                    buffer = null;
                }

                this.onDataReceived(buffer);
                return true;
            }
        }

        private static class Proxy implements AIDLCallback {
            public static AIDLCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDataReceived(DataBuffer buffer) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (buffer != null) {
                        data.writeInt(1);
                        buffer.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // With FLAG_ONEWAY the call does not wait, and no reply Parcel is used. The
                    // default implementation runs only when transact returns false and one has
                    // been set. The Parcel is recycled in finally on every path, including that
                    // early return.
                    if (!this.mRemote.transact(1, data, null, IBinder.FLAG_ONEWAY) && AIDLCallback.Stub.getDefaultImpl() != null) {
                        AIDLCallback.Stub.getDefaultImpl().onDataReceived(buffer);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }
}
