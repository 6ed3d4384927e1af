/*
 * Delivers alarm events over a Binder connection as one-way calls. asInterface gives a caller
 * either the stub itself, when it is in the same process, or a proxy that packs the value and
 * timestamp into a Parcel under transaction code 1. The stub's onTransact unpacks that parcel in
 * the same order and calls onAlarmEventChanged on the receiving side.
 */
package com.huawei.carkit.support.v1.api.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnCarDiagnosticChangeListener extends IInterface {
    void onAlarmEventChanged(int value, long timestamp) throws RemoteException;

    abstract class OnCarDiagnosticChangeListenerStub extends Binder implements OnCarDiagnosticChangeListener {
        public OnCarDiagnosticChangeListenerStub() {
            attachInterface(this, "com.huawei.carkit.support.v1.api.listener.OnCarDiagnosticChangeListener");
        }

        /**
         * Returns null for a null binder. Otherwise it returns the same-process object if that
         * object implements this interface, which skips parceling, and a new proxy wrapping the
         * binder in every other case.
         */
        public static OnCarDiagnosticChangeListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.huawei.carkit.support.v1.api.listener.OnCarDiagnosticChangeListener");
            if (localInterface == null || !(localInterface instanceof OnCarDiagnosticChangeListener)) {
                return new OnCarDiagnosticChangeListenerProxy(binder);
            }
            return (OnCarDiagnosticChangeListener) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.huawei.carkit.support.v1.api.listener.OnCarDiagnosticChangeListener");
                // The int is read before the long to match the order the proxy writes them;
                // swapping the reads would corrupt both values.
                onAlarmEventChanged(data.readInt(), data.readLong());
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.huawei.carkit.support.v1.api.listener.OnCarDiagnosticChangeListener");
                return true;
            }
        }

        private static class OnCarDiagnosticChangeListenerProxy implements OnCarDiagnosticChangeListener {
            private IBinder remote;

            OnCarDiagnosticChangeListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.huawei.carkit.support.v1.api.listener.OnCarDiagnosticChangeListener
            public void onAlarmEventChanged(int value, long timestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.carkit.support.v1.api.listener.OnCarDiagnosticChangeListener");
                    data.writeInt(value);
                    data.writeLong(timestamp);
                    // Flag 1 makes the call one-way, so no reply parcel is passed and the sender
                    // doesn't wait for the listener to run. The finally block recycles the parcel
                    // even if transact throws.
                    this.remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
