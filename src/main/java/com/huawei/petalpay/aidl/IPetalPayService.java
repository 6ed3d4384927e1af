/*
 * Defines a one-method Binder interface for starting a payment with an order string and a
 * transaction type, getting back a PayState. A caller wraps an IBinder with Stub.asInterface and
 * calls startPay on what it gets; the Proxy writes both strings into a Parcel, and the service
 * side's Stub.onTransact reads them in the same order, calls its own startPay and writes the
 * result back. A process-wide default implementation can be set once. The Proxy uses it only when
 * the remote transaction is reported as unhandled.
 */
package com.huawei.petalpay.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPetalPayService extends IInterface {
    PayState startPay(String order, String transType) throws RemoteException;

    abstract class Stub extends Binder implements IPetalPayService {
        /**
         * The Proxy writes this as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use the same string.
         */
        public static final String DESCRIPTOR = "com.huawei.petalpay.aidl.IPetalPayService";
        public static final int TRANSACTION_startPay = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * If the binder lives in this process and implements this interface, the local Stub is
         * returned itself and calls skip parceling. Any other binder is wrapped in a new Proxy,
         * and a null binder gives null.
         */
        public static IPetalPayService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IPetalPayService)) {
                return new Proxy(iBinder);
            }
            return (IPetalPayService) queryLocalInterface;
        }

        public static IPetalPayService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept. Later calls and null arguments return
         * false and leave it unchanged.
         */
        public static boolean setDefaultImpl(IPetalPayService iPetalPayService) {
            if (Proxy.sDefaultImpl != null || iPetalPayService == null) {
                return false;
            }
            Proxy.sDefaultImpl = iPetalPayService;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Transaction 1 runs startPay. The one other code handled here only gets the descriptor
         * written as its reply, and all remaining codes go to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String str = DESCRIPTOR;
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(str);
                return true;
            }
            data.enforceInterface(str);
            PayState _result = startPay(data.readString(), data.readString());
            reply.writeNoException();
            // The leading int tells the reader whether a PayState follows: 1 means its three
            // strings come next, and 0 means the result was null.
            if (_result != null) {
                reply.writeInt(1);
                _result.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        private static class Proxy implements IPetalPayService {
            public static IPetalPayService sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IPetalPayService.Stub.DESCRIPTOR;
            }

            public PayState startPay(String order, String transType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                PayState _result;
                try {
                    data.writeInterfaceToken(IPetalPayService.Stub.DESCRIPTOR);
                    data.writeString(order);
                    data.writeString(transType);
                    // If the remote side reports the transaction as unhandled and a default
                    // implementation is set, the call goes to that implementation instead.
                    // Otherwise the reply is read, and any exception the service wrote is
                    // rethrown.
                    if (mRemote.transact(1, data, reply, 0) || IPetalPayService.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        _result = reply.readInt() != 0 ? (PayState) PayState.CREATOR.createFromParcel(reply) : null;
                    } else {
                        return IPetalPayService.Stub.getDefaultImpl().startPay(order, transType);
                    }
                } finally {
                    // Both parcels are recycled on every path. This includes the early return to
                    // the default implementation, whose call runs before this block.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Does nothing: it has no binder and returns null from every startPay call.
     */
    class Default implements IPetalPayService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public PayState startPay(String order, String transType) {
            return null;
        }
    }
}
