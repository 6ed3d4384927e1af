/*
 * Delivers three kinds of vehicle status change, remaining range, ignition state and UX
 * restrictions, over a Binder connection as one-way calls. Each proxy method writes the interface
 * token and its fields to a Parcel and sends its own transaction code. The stub's onTransact
 * dispatches on that code, reads the fields back in the same order and calls the matching method.
 * asInterface chooses between the same-process stub and a proxy. The codes and field layouts on
 * both sides must stay identical, or calls arrive at the wrong method.
 */
package com.huawei.carkit.support.v1.api.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.huawei.carkit.support.v1.api.HwCarUxRestrictions2;

/**
 * The declaration order here does not set the transaction codes: range remaining uses 1, ignition
 * state uses 2 and UX restrictions uses 3.
 */
public interface OnCarStatusChangeListener extends IInterface {
    void onIgnitionStateChanged(int value, long timestamp) throws RemoteException;

    void onRangeRemainingChanged(int value, long timestamp) throws RemoteException;

    void onUxRestrictionsChanged(HwCarUxRestrictions2 restrictions) throws RemoteException;

    abstract class OnCarStatusChangeListenerStub extends Binder implements OnCarStatusChangeListener {
        public OnCarStatusChangeListenerStub() {
            attachInterface(this, "com.huawei.carkit.support.v1.api.listener.OnCarStatusChangeListener");
        }

        /**
         * Returns null when the binder is null, the local object when it implements this
         * interface, and otherwise a new proxy around the binder.
         */
        public static OnCarStatusChangeListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.huawei.carkit.support.v1.api.listener.OnCarStatusChangeListener");
            if (localInterface == null || !(localInterface instanceof OnCarStatusChangeListener)) {
                return new OnCarStatusChangeListenerProxy(binder);
            }
            return (OnCarStatusChangeListener) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.huawei.carkit.support.v1.api.listener.OnCarStatusChangeListener");
                // Code 1 is range remaining, not ignition, matching what the proxy sends in
                // onRangeRemainingChanged.
                onRangeRemainingChanged(data.readInt(), data.readLong());
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.huawei.carkit.support.v1.api.listener.OnCarStatusChangeListener");
                onIgnitionStateChanged(data.readInt(), data.readLong());
                return true;
            } else if (code == 3) {
                data.enforceInterface("com.huawei.carkit.support.v1.api.listener.OnCarStatusChangeListener");
                // A leading int of 0 means the sender passed null, so the listener receives null;
                // any other value means a HwCarUxRestrictions2 body follows and is rebuilt through
                // its CREATOR.
                onUxRestrictionsChanged(data.readInt() != 0 ? HwCarUxRestrictions2.CREATOR.createFromParcel(data) : null);
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.huawei.carkit.support.v1.api.listener.OnCarStatusChangeListener");
                return true;
            }
        }

        private static class OnCarStatusChangeListenerProxy implements OnCarStatusChangeListener {
            private IBinder remote;

            OnCarStatusChangeListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.huawei.carkit.support.v1.api.listener.OnCarStatusChangeListener
            public void onRangeRemainingChanged(int value, long timestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.carkit.support.v1.api.listener.OnCarStatusChangeListener");
                    data.writeInt(value);
                    data.writeLong(timestamp);
                    // Flag 1 sends the call one-way without a reply parcel, so the caller returns
                    // without waiting. finally recycles the parcel even on a RemoteException.
                    this.remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.huawei.carkit.support.v1.api.listener.OnCarStatusChangeListener
            public void onIgnitionStateChanged(int value, long timestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.carkit.support.v1.api.listener.OnCarStatusChangeListener");
                    data.writeInt(value);
                    data.writeLong(timestamp);
                    // Uses code 2, which the stub maps to onIgnitionStateChanged.
                    this.remote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.huawei.carkit.support.v1.api.listener.OnCarStatusChangeListener
            public void onUxRestrictionsChanged(HwCarUxRestrictions2 restrictions) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.carkit.support.v1.api.listener.OnCarStatusChangeListener");
                    // Writes a presence marker before the body: 1 then the restrictions, or just 0
                    // for null. The stub reads this marker first to decide whether to unparcel.
                    if (restrictions != null) {
                        data.writeInt(1);
                        restrictions.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(3, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
