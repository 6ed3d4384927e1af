/*
 * Binder interface through which a client receives a Status result. Stub is the receiving side and
 * Proxy the sending side. Proxy.call flattens the Status into a Parcel and transacts code 1.
 * Stub.onTransact unpacks it and passes it to the client's call implementation. Both sides must
 * use the same descriptor string: Stub registers it and Proxy writes it as the interface token.
 */
package com.huawei.appmarket.framework.coreservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 定义一个AIDL接口给Client实现，用来接收回包数据
 *
 */
public interface AppGalleryCallback extends IInterface {

    void call(Status status) throws RemoteException;

    abstract class Stub extends Binder implements AppGalleryCallback {

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface finds it and same-process callers get the object itself instead of a
            // Proxy.
            attachInterface(this, "com.huawei.appmarket.framework.coreservice.IAppGalleryCallback");
        }

        /**
         * Returns null for a null binder, the local implementation when the binder lives in this
         * process, and otherwise a new Proxy that marshals calls across processes.
         */
        public static AppGalleryCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("com.huawei.appmarket.framework.coreservice.IAppGalleryCallback");
            if (iin != null && iin instanceof AppGalleryCallback) {
                return ((AppGalleryCallback) iin);
            }
            return new Proxy(binder);
        }

        public static AppGalleryCallback getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Accepts only the first non-null implementation; later calls, or a null argument, leave
         * the field unchanged and return false.
         */
        public static boolean setDefaultImpl(AppGalleryCallback impl) {
            if (Proxy.defaultImpl == null && impl != null) {
                Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.huawei.appmarket.framework.coreservice.IAppGalleryCallback");
                    return true;
                }
                // For code 1 a leading int of 0 means the sender passed null; any other value
                // means a Status follows and is rebuilt through its CREATOR.
                case 1: {
                    data.enforceInterface("com.huawei.appmarket.framework.coreservice.IAppGalleryCallback");
                    Status _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Status.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.call(_arg0);
                    // Writing no exception marks success, so the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements AppGalleryCallback {

            private IBinder remote;

            public static AppGalleryCallback defaultImpl;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void call(Status status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.appmarket.framework.coreservice.IAppGalleryCallback");
                    if ((status != null)) {
                        _data.writeInt(1);
                        status.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call. transact returns false when the
                    // remote side did not handle the code, and only then, if a default
                    // implementation is set, does the call run locally instead.
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().call(status);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Parcels come from a pool, so both are recycled on every path, including when
                    // an exception leaves the try.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

}
