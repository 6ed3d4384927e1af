/*
 * Binder contract for a single event callback, onEvent(int, Bundle), with the same stub and proxy
 * split as BankOpenService. Its asInterface picks a local object or a CallBackServiceProxy. The
 * proxy writes the int, a presence flag and the optional Bundle under transaction 1, and
 * onTransact reads them back in that order before calling onEvent.
 */
package bank.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CallBackService extends IInterface {
    void onEvent(int param, Bundle data) throws RemoteException;

    public abstract static class CallBackServiceStub extends Binder implements CallBackService {
        private static final String DESCRIPTOR = "com.huawei.nfc.sdk.service.IHwCallBackService";
        static final int TRANSACTION_onEvent = 1;

        public CallBackServiceStub() {
            this.attachInterface(this, "com.huawei.nfc.sdk.service.IHwCallBackService");
        }

        /**
         * Returns null for a null binder, so a service handed no callback gets null here rather
         * than a proxy.
         */
        public static CallBackService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.huawei.nfc.sdk.service.IHwCallBackService");
            if (iin != null && iin instanceof CallBackService) {
                return (CallBackService) iin;
            } else {
                return new CallBackServiceProxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.huawei.nfc.sdk.service.IHwCallBackService");
                    int _arg0 = data.readInt();
                    Bundle _ar0;
                    // A flag of 0 means the sender passed a null Bundle; otherwise the Bundle
                    // follows in the parcel.
                    if (0 != data.readInt()) {
                        _ar0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _ar0 = null;
                    }
                    onEvent(_arg0, _ar0);
                    reply.writeNoException();
                    return true;
                // interface descriptor query
                case 1598968902:
                    reply.writeString("com.huawei.nfc.sdk.service.IHwCallBackService");
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class CallBackServiceProxy implements CallBackService {
            private IBinder remote;

            CallBackServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onEvent(int param, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwCallBackService");
                    _data.writeInt(param);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.nfc.sdk.service.IHwCallBackService";
            }
        }
    }
}
