/*
 * Binder interface a client uses to send a TransportRequest together with an AppGalleryCallback
 * for the reply. asInterface turns a service binder into either the local object or a Proxy.
 * Proxy.sendRequest then marshals the request and the callback's binder under transaction code 1.
 */
package com.huawei.appmarket.framework.coreservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * @description :客户端向服务端发送请求的AIDL接口
 */
public interface ServiceTransport extends IInterface {
    void sendRequest(TransportRequest request, AppGalleryCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ServiceTransport {

        public static ServiceTransport getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Same lookup as AppGalleryCallback.Stub.asInterface, keyed by this interface's
         * descriptor, which must match the string the receiving side checks.
         */
        public static ServiceTransport asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("com.huawei.appmarket.framework.coreservice.IAppGalleryServiceTransport");
            if (iin != null && iin instanceof ServiceTransport) {
                return ((ServiceTransport) iin);
            }
            return new Proxy(binder);
        }


        private static class Proxy implements ServiceTransport {

            private IBinder remote;

            public static ServiceTransport defaultImpl;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void sendRequest(TransportRequest request, AppGalleryCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.appmarket.framework.coreservice.IAppGalleryServiceTransport");
                    // The presence flag comes first: 0 means a null request, and 1 means the
                    // request's own writeToParcel output follows.
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Only the callback's binder is sent, so calls the other process makes on it
                    // come back to this process's AppGalleryCallback.Stub.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    // If the remote did not handle the code and a default implementation was
                    // assigned, the request goes to it; otherwise readException rethrows any
                    // remote exception.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendRequest(request, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
