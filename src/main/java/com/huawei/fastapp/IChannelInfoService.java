/*
 * Binder interface with three calls: notify a channel, report an event, and fetch channel info as
 * a string. Stub is the receiving side: onTransact checks the interface token, reads the arguments
 * in the order Proxy wrote them, calls the abstract method and writes the reply. Proxy is the
 * calling side: it writes the token and arguments into a parcel, sends it under the matching
 * transaction code, then reads back any exception and the result. A process-wide default
 * implementation, set once, takes over a call when the remote transact returns false, and
 * DefaultChannelInfoService does nothing and returns null.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Define the IPPSChannelInfoService.aidl interface.
 */
public interface IChannelInfoService extends IInterface {

    /**
     * Binder stub of the IPPSChannelInfoService.
     */
    abstract class Stub extends Binder implements IChannelInfoService
    {
        /**
         * Every Proxy call writes this token and enforceInterface checks it on receipt, so both
         * ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.android.hms.ppskit.IPPSChannelInfoService";

        /**
         * Define the trans action notify channel.
         */
        static final int TRANSACTION_notifyChannel = 3;

        /**
         * Define the trans action report event.
         */
        static final int TRANSACTION_reportEvent = 2;

        /**
         * Define the trans action get channel info.
         */
        static final int TRANSACTION_getChannelInfo = 1;

        public Stub()
        {
            // Registers this object under DESCRIPTOR, so asInterface finds it through
            // queryLocalInterface for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * cast IPPSChannelInfoService to interface.
         * @param obj IBinder obj.
         * @return IChannelInfoService interface.
         */
        public static IChannelInfoService asInterface(IBinder obj)
        {
            if (obj == null) {
                return null;
            }

            // A local implementation is used directly. Any other binder is wrapped in Proxy,
            // which marshals each call into parcels.
            IInterface iInster = obj.queryLocalInterface(DESCRIPTOR);
            if (((iInster != null)) && (iInster instanceof IChannelInfoService)) {
                return (IChannelInfoService)iInster;
            } else {
                return new Proxy(obj);
            }
        }

        /**
         * Get the default implement class.
         * @return IChannelInfoService IChannelInfoService implement class.
         */
        public static IChannelInfoService getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

        /**
         * SetDefaultImpl.
         * @param impl IChannelInfoService impl.
         * @return ret boolean.
         */
        public static boolean setDefaultImpl(IChannelInfoService impl)
        {
            // Only the first non-null impl is kept: later calls return false and leave it in
            // place, and passing null always returns false.
            if ((Proxy.sDefaultImpl == null) && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code) {
                case TRANSACTION_notifyChannel: {
                    // Reads must mirror Proxy.notifyChannel's writes: string, int, string,
                    // string.
                    data.enforceInterface(DESCRIPTOR);
                    String channelId = data.readString();
                    int type = data.readInt();
                    String data1 = data.readString();
                    String data2 = data.readString();
                    notifyChannel(channelId, type, data1, data2);
                    reply.writeNoException();
                    return true;
                }
                // Unlike notifyChannel, the order here is two strings and then the int, matching
                // what Proxy.reportEvent writes.
                case TRANSACTION_reportEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String eventName = data.readString();
                    String data1 = data.readString();
                    int type = data.readInt();
                    reportEvent(eventName, data1, type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getChannelInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // writeNoException has to come before the string, because Proxy.getChannelInfo
                    // calls readException before readString.
                    String jsonStr = getChannelInfo();
                    reply.writeNoException();
                    reply.writeString(jsonStr);
                    return true;
                }
                // Answers the framework's descriptor query without checking an interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Unknown codes go to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Proxy of the IPPSChannelInfoService.
         */
        private static class Proxy implements IChannelInfoService
        {
            private IBinder remote;
            /**
             * Static, so it is shared by all Proxy instances; it is written only through
             * Stub.setDefaultImpl.
             */
            public static IChannelInfoService sDefaultImpl;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void notifyChannel(String channelId, int type, String data1, String data2) throws RemoteException
            {
                // Both parcels come from the pool, and finally recycles them whether the call
                // returns or throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(channelId);
                    data.writeInt(type);
                    data.writeString(data1);
                    data.writeString(data2);
                    // When transact returns false and a default impl is set, the call goes to that
                    // impl; in every other case readException rethrows whatever exception the
                    // remote side wrote. Example: the remote returns false with sDefaultImpl set,
                    // so the local notifyChannel runs; the remote returns true, so the reply is
                    // checked.
                    if (this.remote.transact(TRANSACTION_notifyChannel, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().notifyChannel(channelId, type, data1, data2);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportEvent(String eventName, String data1, int type) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(eventName);
                    data.writeString(data1);
                    data.writeInt(type);
                    if (this.remote.transact(TRANSACTION_reportEvent, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().reportEvent(eventName, data1, type);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getChannelInfo() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The same fallback with the test inverted: the default impl's result is
                    // returned directly, and the reply parcel is never read.
                    if (!this.remote.transact(TRANSACTION_getChannelInfo, data, reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getChannelInfo();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Notify channel event.
     * @param channelId channel id.
     * @param type type.
     * @param data1 data.
     * @param data2 data.
     * @throws RemoteException exception.
     */
    void notifyChannel(String channelId, int type, String data1, String data2) throws RemoteException;

    /**
     * Report report event.
     * @param eventName event name.
     * @param data data.
     * @param type type.
     * @throws RemoteException exception.
     */
    void reportEvent(String eventName, String data, int type) throws RemoteException;

    /**
     * Get channel information.
     * @return channel information.
     * @throws RemoteException exception.
     */
    String getChannelInfo() throws RemoteException;

    /**
     * Define the DefaultChannelInfoService implement class.
     */
    class DefaultChannelInfoService implements IChannelInfoService {
        /**
         * Returns no binder; every method does nothing, and getChannelInfo returns null, so used
         * as the default impl it quietly absorbs calls.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void notifyChannel(String channelId, int type, String data1, String data2) throws RemoteException {
        }

        @Override
        public void reportEvent(String eventName, String data, int type) throws RemoteException {
        }

        @Override
        public String getChannelInfo() throws RemoteException {
            return null;
        }
    }
}
