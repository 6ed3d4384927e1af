/*
 * Client-side wrapper around a remote IBinder that builds request parcels stamped with the
 * interface descriptor and sends them as transactions. A subclass calls obtainRequestParcel,
 * writes its arguments, then passes the parcel to one of the three send methods, each of which
 * recycles the request parcel when it finishes. transactForReply hands the reply parcel to the
 * caller, who then owns it; transactAndRecycle discards the reply; transactOneWay sends without
 * waiting for one.
 */
package com.huawei.fastapp;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Send message to service
 */
public class BinderProxyBase implements IInterface {
    private final IBinder remote;

    private final String descriptor;

    protected BinderProxyBase(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel requestData = Parcel.obtain();
        requestData.writeInterfaceToken(this.descriptor);
        return requestData;
    }

    /**
     * readException rethrows any exception the remote side wrote into the reply; on a
     * RuntimeException the reply parcel is recycled before the exception is rethrown.
     */
    protected final Parcel transactForReply(int requestId, Parcel requestData) throws RemoteException {
        Parcel replyData = Parcel.obtain();
        try {
            this.remote.transact(requestId, requestData, replyData, 0);
            replyData.readException();
        } catch (RuntimeException ex) {
            replyData.recycle();
            throw ex;
        } finally {
            requestData.recycle();
        }
        return replyData;
    }

    protected final void transactAndRecycle(int requestId, Parcel requestData) throws RemoteException {
        Parcel replyData = Parcel.obtain();
        try {
            this.remote.transact(requestId, requestData, replyData, 0);
            replyData.readException();
        } finally {
            requestData.recycle();
            replyData.recycle();
        }
    }

    /**
     * FLAG_ONEWAY makes transact return without waiting, so no reply parcel is passed and no
     * remote exception can be read back.
     */
    protected final void transactOneWay(int requestId, Parcel requestData) throws RemoteException {
        try {
            this.remote.transact(requestId, requestData, null, IBinder.FLAG_ONEWAY);
        } finally {
            requestData.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
