/*
 * Binder interface with a single remote call that returns how many calls were rejected by rate
 * limiting. RejectedBinderStub answers that call on the serving side. Its asInterface gives
 * callers either the local object or a RejectedBinderProxy that marshals the call through Parcels.
 * The proxy falls back to a process-wide default implementation when the transaction is not
 * handled. DefaultRejectedBinder is a stand-alone implementation that reports zero and has no
 * binder.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRejectedBinder extends IInterface {
    /**
     * 获取被限流接口调用的次数
     */
    int getRejectedCount() throws RemoteException;

    abstract class RejectedBinderStub extends Binder implements IRejectedBinder {
        private static final String DESCRIPTOR = "com.huawei.hmf.orb.aidl.IRejectedBinder";

        /**
         * Transaction code that both onTransact and the proxy must use for getRejectedCount.
         */
        static final int TRANSACTION_getRejectedCount = 1;

        public RejectedBinderStub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRejectedBinder asInterface(IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            // In the same process this yields the stub itself, so calls skip Parcel marshalling.
            IInterface iIn = binder.queryLocalInterface(DESCRIPTOR);
            if (((iIn != null) && (iIn instanceof IRejectedBinder))) {
                return ((IRejectedBinder) iIn);
            }
            return new RejectedBinderProxy(binder);
        }

        public static IRejectedBinder getDefaultImpl() {
            return RejectedBinderProxy.sDefaultImpl;
        }

        /**
         * Succeeds only once and only with a non-null impl; later calls return false and keep the
         * first value.
         */
        public static boolean setDefaultImpl(IRejectedBinder impl) {
            if ((RejectedBinderProxy.sDefaultImpl == null) && (impl != null)) {
                RejectedBinderProxy.sDefaultImpl = impl;
                return true;
            }

            return false;
        }

        /**
         * {@inheritDoc}
         *
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * {@inheritDoc}
         *
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            if (code == TRANSACTION_getRejectedCount) {
                // Checks the token that the proxy wrote with writeInterfaceToken before anything
                // is read.
                data.enforceInterface(DESCRIPTOR);
                int result = this.getRejectedCount();
                // The reply order, no-exception marker then the int, must match the proxy's
                // readException then readInt.
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            } else if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class RejectedBinderProxy implements IRejectedBinder {
            public static IRejectedBinder sDefaultImpl;
            private IBinder remote;

            RejectedBinderProxy(IBinder binder) {
                this.remote = binder;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * {@inheritDoc}
             *
             */
            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * {@inheritDoc}
             *
             */
            @Override
            public int getRejectedCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // When transact returns false and a default implementation is set, that
                    // implementation answers instead of the reply Parcel.
                    if ((!this.remote.transact(RejectedBinderStub.TRANSACTION_getRejectedCount,
                        data, reply, 0)) && (RejectedBinderStub.getDefaultImpl() != null)) {
                        return RejectedBinderStub.getDefaultImpl().getRejectedCount();
                    }

                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both Parcels are recycled in finally, so a RemoteException still returns
                    // them to the pool.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }

    /**
     * asBinder returns null and getRejectedCount always returns 0.
     */
    class DefaultRejectedBinder implements IRejectedBinder {
        /**
         * {@inheritDoc}
         *
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * {@inheritDoc}
         *
         */
        @Override
        public int getRejectedCount() throws RemoteException {
            return 0;
        }
    }
}
