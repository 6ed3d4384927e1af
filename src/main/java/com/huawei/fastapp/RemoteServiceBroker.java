/*
 * Binder interface with one operation, getService, which passes a GetServiceRequest and a
 * RemoteCallback to a broker. RemoteServiceBrokerStub.asInterface turns an IBinder into a broker.
 * In the same process it returns the local object; otherwise it returns a Proxy that marshals the
 * arguments into a transaction. The receiving stub's onTransact unmarshals them in the same order
 * and calls its own getService.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hmf.orb.aidl.impl.GetServiceRequest;

public interface RemoteServiceBroker extends IInterface
{
    void getService(GetServiceRequest getServiceRequest, RemoteCallback remoteCallback) throws RemoteException;

    /**
     * Accepts getService calls without acting on them and reports no binder.
     */
    class NoOpRemoteServiceBroker implements RemoteServiceBroker
    {
        @Override
        public void getService(GetServiceRequest request, RemoteCallback callback) throws RemoteException
        {
        }

        @Override
        public IBinder asBinder()
        {
            return null;
        }
    }

    abstract class RemoteServiceBrokerStub extends Binder implements RemoteServiceBroker
    {
        /**
         * Interface token that the proxy writes and the stub enforces, so both sides must use the
         * same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hmf.orb.aidl.IRemoteServiceBroker";

        static final int TRANSACTION_GET_SERVICE = 1;

        /**
         * Registers this object under DESCRIPTOR so queryLocalInterface on its own binder returns
         * it. This is what lets asInterface skip the proxy within one process.
         */
        public RemoteServiceBrokerStub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteServiceBroker asInterface(IBinder iBinder)
        {
            if (iBinder == null)
            {
                return null;
            }
            // In the same process the local object is returned and called directly. Otherwise
            // calls go through a Proxy over the binder.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof RemoteServiceBroker))
            {
                return new Proxy(iBinder);
            }
            return (RemoteServiceBroker) queryLocalInterface;
        }

        public static RemoteServiceBroker getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is accepted. Later calls return false and keep
         * the existing one, which the proxy falls back to when transact returns false.
         */
        public static boolean setDefaultImpl(RemoteServiceBroker remoteServiceBroker)
        {
            if (Proxy.sDefaultImpl != null || remoteServiceBroker == null)
            {
                return false;
            }
            Proxy.sDefaultImpl = remoteServiceBroker;
            return true;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // The code used by Proxy.getService (TRANSACTION_GET_SERVICE). Reads must follow the
            // proxy's write order: presence flag, request if the flag is not 0, then the callback
            // binder.
            if (code == TRANSACTION_GET_SERVICE)
            {
                data.enforceInterface(DESCRIPTOR);
                getService(data.readInt() != 0 ? GetServiceRequest.CREATOR.createFromParcel(data) : null,
                    RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                // Writes the no-exception header that the proxy's reply.readException reads back.
                reply.writeNoException();
                return true;
            }
            else if (code != IBinder.INTERFACE_TRANSACTION)
            {
                return super.onTransact(code, data, reply, flags);
            }
            else
            {
                // INTERFACE_TRANSACTION is answered with the descriptor so a caller can check
                // which interface this binder implements.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements RemoteServiceBroker
        {
            /**
             * Fallback set through setDefaultImpl. It is static, so it is shared by every proxy.
             */
            public static RemoteServiceBroker sDefaultImpl;

            private IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return this.remote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void getService(GetServiceRequest getServiceRequest, RemoteCallback remoteCallback)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A 1/0 presence flag precedes the request so the stub can rebuild a null
                    // request. The callback travels as its binder, or as null.
                    if (getServiceRequest != null)
                    {
                        data.writeInt(1);
                        getServiceRequest.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    if (remoteCallback != null)
                    {
                        data.writeStrongBinder(remoteCallback.asBinder());
                    }
                    else
                    {
                        data.writeStrongBinder(null);
                    }
                    // If transact succeeds, or fails with no default set, the reply's exception
                    // header is read and rethrown if present. Only a failed transact with a
                    // registered default is redirected to that default.
                    if (this.remote.transact(TRANSACTION_GET_SERVICE, data, reply, 0)
                        || getDefaultImpl() == null)
                    {
                        reply.readException();
                        return;
                    }
                    getDefaultImpl().getService(getServiceRequest, remoteCallback);
                }
                finally
                {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
