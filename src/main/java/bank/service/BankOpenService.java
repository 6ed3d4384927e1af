/*
 * Defines a Binder IPC contract for opening, updating and closing with Bundle, Map or String
 * arguments, plus init and release, each call paired with an optional CallBackService.
 * BankOpenServiceStub is the receiving side. Its asInterface gives callers either the local object
 * or a BankOpenServiceProxy. The proxy marshals the arguments into a Parcel and sends a numbered
 * transaction, and onTransact unpacks them in the same order and calls the abstract method. The
 * proxy and the switch must agree on the transaction number, the interface token and the write
 * order of every argument.
 */
package bank.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Callbacks are passed as binders, so the receiving side gets a CallBackService it can invoke
 * across processes; calls made through the proxy may throw RemoteException.
 */
public interface BankOpenService extends IInterface {
    /**
     * A null param is sent as a 0 flag and arrives as null, and a null callBack arrives as null
     * too; the same holds for openWithBundle and updateWithBundle.
     */
    void closeWithBundle(Bundle param, CallBackService callBack) throws RemoteException;

    /**
     * The map is rebuilt on the receiving side by readHashMap, so the receiver gets a HashMap and
     * not the caller's Map class; keys and values must be types that Parcel.writeMap can write.
     */
    void closeWithMap(Map param, CallBackService callBack) throws RemoteException;

    void init() throws RemoteException;

    /**
     * cplc travels as a plain string through writeString and readString, so null can be sent.
     */
    void openByName(String cplc, CallBackService callBack) throws RemoteException;

    void openWithBundle(Bundle param, CallBackService callBack) throws RemoteException;

    void openWithMap(Map map, CallBackService callBack) throws RemoteException;

    void release() throws RemoteException;

    void updateWithBundle(Bundle param, CallBackService callBack) throws RemoteException;

    public abstract static class BankOpenServiceStub extends Binder implements BankOpenService {
        /**
         * The same string is written as the interface token by every proxy call and checked by
         * enforceInterface in onTransact, so both sides must use identical text.
         */
        private static final String DESCRIPTOR = "com.huawei.nfc.sdk.service.IHwBankOpenService";
        /**
         * These codes must match the numbers the proxy passes to transact and the cases in
         * onTransact; for example, openWithMap is 4 on both sides.
         */
        static final int TRANSACTION_openByName = 1;
        static final int TRANSACTION_release = 2;
        static final int TRANSACTION_init = 3;
        static final int TRANSACTION_openWithMap = 4;
        static final int TRANSACTION_updateWithBundle = 5;
        static final int TRANSACTION_closeWithBundle = 6;
        static final int TRANSACTION_openWithBundle = 7;
        static final int TRANSACTION_closeWithMap = 8;

        /**
         * attachInterface makes queryLocalInterface on this binder return the stub itself, which
         * lets asInterface skip the proxy within one process.
         */
        public BankOpenServiceStub() {
            this.attachInterface(this, "com.huawei.nfc.sdk.service.IHwBankOpenService");
        }

        /**
         * Returns null for a null binder, the object itself when the binder is local, and
         * otherwise a proxy that forwards every call as a transaction.
         */
        public static BankOpenService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
            // The instanceof check means a local object under this descriptor that does not
            // implement BankOpenService is wrapped in a proxy instead of being cast.
            if (iin != null && iin instanceof BankOpenService) {
                return (BankOpenService) iin;
            } else {
                return new BankOpenServiceProxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface throws SecurityException when the token in the parcel is
                    // not this descriptor, so a parcel built for another interface never reaches
                    // the implementation.
                    data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    String _arg0 = data.readString();
                    // A null binder written by the proxy turns into a null callback here, because
                    // asInterface returns null for it.
                    CallBackService __arg1 = CallBackService.CallBackServiceStub.asInterface(data.readStrongBinder());
                    openByName(_arg0, __arg1);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    release();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_init:
                    data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    init();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_openWithMap:
                    data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    // This class's class loader is used to resolve Parcelable values inside the
                    // map.
                    Map _arg0__ = data.readHashMap(BankOpenServiceStub.class.getClassLoader());
                    CallBackService _arg1__ = CallBackService.CallBackServiceStub.asInterface(data.readStrongBinder());
                    openWithMap(_arg0__, _arg1__);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_updateWithBundle:
                    data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    Bundle _ar0;
                    // Reads the presence flag written by the proxy: 0 means no Bundle follows and
                    // the argument is null, and any other value means a Bundle is read next.
                    if (0 != data.readInt()) {
                        _ar0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _ar0 = null;
                    }
                    CallBackService _arg1_ = CallBackService.CallBackServiceStub.asInterface(data.readStrongBinder());
                    updateWithBundle(_ar0, _arg1_);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_closeWithBundle:
                    data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    Bundle _ar0_;
                    if (0 != data.readInt()) {
                        _ar0_ = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _ar0_ = null;
                    }
                    CallBackService __arg1__ = CallBackService.CallBackServiceStub.asInterface(data.readStrongBinder());
                    closeWithBundle(_ar0_, __arg1__);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_openWithBundle:
                    data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    Bundle ___ar0;
                    if (0 != data.readInt()) {
                        ___ar0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        ___ar0 = null;
                    }
                    CallBackService _arg1___ = CallBackService.CallBackServiceStub.asInterface(data.readStrongBinder());
                    openWithBundle(___ar0, _arg1___);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_closeWithMap:
                    data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    Map __ar0 = data.readHashMap(BankOpenServiceStub.class.getClassLoader());
                    CallBackService _arg1____ = CallBackService.CallBackServiceStub.asInterface(data.readStrongBinder());
                    closeWithMap(__ar0, _arg1____);
                    reply.writeNoException();
                    return true;
                // interface descriptor query
                case 1598968902:
                    reply.writeString("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    return true;
            }
            // Lets Binder answer its built-in codes and return false for anything else.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class BankOpenServiceProxy implements BankOpenService {
            private IBinder remote;

            BankOpenServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void openByName(String cplc, CallBackService callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    _data.writeString(cplc);
                    // A missing callback is sent as a null binder, which the receiving side turns
                    // back into null.
                    _data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void closeWithBundle(Bundle param, CallBackService callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    // Writes 1 and then the Bundle, or just 0 for null, which matches the flag
                    // check in onTransact.
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateWithBundle(Bundle param, CallBackService callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void init() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    // init and release send only the interface token, because they carry no
                    // arguments.
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openWithMap(Map map, CallBackService callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    // writeMap also accepts null, and the receiving readHashMap reads whatever
                    // entries were written.
                    _data.writeMap(map);
                    _data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void closeWithMap(Map param, CallBackService callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    _data.writeMap(param);
                    _data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    this.remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openWithBundle(Bundle param, CallBackService callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Returns the descriptor without a remote call.
             */
            public String getInterfaceDescriptor() {
                return "com.huawei.nfc.sdk.service.IHwBankOpenService";
            }
        }
    }
}
