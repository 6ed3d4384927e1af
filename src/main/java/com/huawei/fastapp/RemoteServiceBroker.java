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
     * Accepts calls and does nothing, and has no binder behind it.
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
         * Has to match on both ends. Proxy writes it as the interface token and onTransact checks
         * it.
         */
        private static final String DESCRIPTOR = "com.huawei.hmf.orb.aidl.IRemoteServiceBroker";

        static final int TRANSACTION_GET_SERVICE = 1;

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
            // calls go through a Proxy2 over the binder.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof RemoteServiceBroker))
            {
                return new Proxy2(iBinder);
            }
            return (RemoteServiceBroker) queryLocalInterface;
        }

        public static RemoteServiceBroker getDefaultImpl()
        {
            return Proxy2.sDefaultImpl;
        }

        /**
         * Can only be set once, and never to null. Later calls return false and keep the first
         * value.
         */
        public static boolean setDefaultImpl(RemoteServiceBroker remoteServiceBroker)
        {
            if (Proxy2.sDefaultImpl != null || remoteServiceBroker == null)
            {
                return false;
            }
            Proxy2.sDefaultImpl = remoteServiceBroker;
            return true;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException
        {
            // The code used by Proxy2.getService (TRANSACTION_GET_SERVICE). Reads must follow the
            // proxy's write order: presence flag, request if the flag is not 0, then the callback
            // binder.
            if (i == 1)
            {
                parcel.enforceInterface(DESCRIPTOR);
                getService(parcel.readInt() != 0 ? GetServiceRequest.CREATOR.createFromParcel(parcel) : null,
                    RemoteCallback.RemoteCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            }
            else if (i != 1598968902)
            {
                return super.onTransact(i, parcel, parcel2, i2);
            }
            else
            {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy2 implements RemoteServiceBroker
        {
            public static RemoteServiceBroker sDefaultImpl;

            private IBinder remote;

            Proxy2(IBinder iBinder)
            {
                this.remote = iBinder;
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try
                {
                    // The write order here is the read order in onTransact. Changing one side
                    // alone breaks the call.
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (getServiceRequest != null)
                    {
                        obtain.writeInt(1);
                        getServiceRequest.writeToParcel(obtain, 0);
                    }
                    else
                    {
                        obtain.writeInt(0);
                    }
                    if (remoteCallback != null)
                    {
                        obtain.writeStrongBinder(remoteCallback.asBinder());
                    }
                    else
                    {
                        obtain.writeStrongBinder((IBinder) null);
                    }
                    // If the remote side does not handle the code and a default implementation is
                    // set, the call goes to that implementation. Otherwise any exception from the
                    // reply is rethrown.
                    if (this.remote.transact(1, obtain, obtain2, 0)
                        || getDefaultImpl() == null)
                    {
                        obtain2.readException();
                        return;
                    }
                    getDefaultImpl().getService(getServiceRequest, remoteCallback);
                }
                finally
                {
                    // Both parcels go back to the pool on every path, including when an exception
                    // is thrown.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
