/*
 * Delivers fuel percentage level changes over a Binder connection as one-way calls. A proxy writes
 * an interface token, the int level and the long timestamp, then sends code 1. The stub checks the
 * token, reads the fields back in that order and calls onFuelPercentageLevelChanged locally, and
 * asInterface picks between the two.
 */
package com.huawei.carkit.support.v1.api.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnCarFuelChangeListener extends IInterface {
    void onFuelPercentageLevelChanged(int value, long timestamp) throws RemoteException;

    abstract class OnCarFuelChangeListenerStub extends Binder implements OnCarFuelChangeListener {
        public OnCarFuelChangeListenerStub() {
            attachInterface(this, "com.huawei.carkit.support.v1.api.listener.OnCarFuelChangeListener");
        }

        /**
         * A null binder gives null. A same-process binder whose local interface implements this
         * type is returned as is, so no parcel is built, and anything else is wrapped in a proxy.
         */
        public static OnCarFuelChangeListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.huawei.carkit.support.v1.api.listener.OnCarFuelChangeListener");
            if (localInterface == null || !(localInterface instanceof OnCarFuelChangeListener)) {
                return new OnCarFuelChangeListenerProxy(binder);
            }
            return (OnCarFuelChangeListener) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Rejects a parcel whose interface token doesn't match this descriptor before any
                // field is read.
                data.enforceInterface("com.huawei.carkit.support.v1.api.listener.OnCarFuelChangeListener");
                onFuelPercentageLevelChanged(data.readInt(), data.readLong());
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.huawei.carkit.support.v1.api.listener.OnCarFuelChangeListener");
                return true;
            }
        }

        private static class OnCarFuelChangeListenerProxy implements OnCarFuelChangeListener {
            private IBinder remote;

            OnCarFuelChangeListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.huawei.carkit.support.v1.api.listener.OnCarFuelChangeListener
            public void onFuelPercentageLevelChanged(int value, long timestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.carkit.support.v1.api.listener.OnCarFuelChangeListener");
                    data.writeInt(value);
                    data.writeLong(timestamp);
                    // One-way flag 1 with a null reply means no result or remote exception comes
                    // back from the listener. The parcel is recycled in the finally block whether
                    // or not transact succeeds.
                    this.remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
