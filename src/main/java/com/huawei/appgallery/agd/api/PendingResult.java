/*
 * Sends one request to the store's service over the client's ServiceTransport and hands the
 * resulting Status to a ResultCallback on the main thread. setResultCallback starts the send: it
 * wraps the request in a TransportRequest whose header names the caller's package. The outcomes
 * handled here are no transport, a service reply, a null reply and a RemoteException, and each
 * goes through deliver, which posts to the main looper.
 */
package com.huawei.appgallery.agd.api;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.RequestHeader;
import com.huawei.appmarket.framework.coreservice.AppGalleryCallback;
import com.huawei.appmarket.framework.coreservice.ServiceTransport;
import com.huawei.appmarket.framework.coreservice.Status;
import com.huawei.appmarket.framework.coreservice.TransportRequest;

/**
 * A request on its way to the store's service; its result goes to the callback set on it, on the
 * main thread. Without a connection the result is NOT_CONNECTED.
 */
public class PendingResult<R extends BaseIPCResponse> {
    private static final String TAG = "PendingResult";

    private final AgdApiClient client;

    private final BaseIPCRequest request;

    PendingResult(AgdApiClient client, BaseIPCRequest request) {
        this.client = client;
        this.request = request;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setResultCallback(final ResultCallback<R> callback) {
        // The handler is created before any check, so even the immediate NOT_CONNECTED result is
        // posted rather than called back inline. When this runs on the main thread, the callback
        // therefore runs after setResultCallback returns.
        final Handler handler = new Handler(Looper.getMainLooper());
        // A null client and a client without a transport both end as NOT_CONNECTED, and nothing is
        // sent.
        ServiceTransport transport = client == null ? null : client.getTransport();
        if (transport == null) {
            deliver(handler, callback, new Status<R>(ApiStatusCodes.NOT_CONNECTED));
            return;
        }
        TransportRequest transportRequest = new TransportRequest();
        transportRequest.setMethod(request.getMethod());
        // Only the package name is set here, so sdkVersion stays at its default of 0. A null
        // context leaves packageName null.
        RequestHeader header = new RequestHeader();
        if (client.getContext() != null) {
            header.setPackageName(client.getContext().getPackageName());
        }
        transportRequest.setHeader(header);
        transportRequest.setRequest(request);
        try {
            // The service's answer is posted to the main thread through deliver. A null status
            // becomes INTERNAL_ERROR, so on this path the callback is never given null.
            transport.sendRequest(transportRequest, new AppGalleryCallback.Stub() {
                @Override
                public void call(Status status) {
                    deliver(handler, callback, status == null ? new Status<R>(ApiStatusCodes.INTERNAL_ERROR) : status);
                }
            });
        } catch (RemoteException e) {
            Log.w(TAG, "send request failed: " + request.getMethod());
            deliver(handler, callback, new Status<R>(ApiStatusCodes.INTERNAL_ERROR));
        }
    }

    /**
     * A null callback drops the status, but the request has still been sent. The status object is
     * posted as it is, without being copied.
     */
    private void deliver(Handler handler, final ResultCallback<R> callback, final Status<R> status) {
        if (callback == null) {
            return;
        }
        handler.post(() -> callback.onResult(status));
    }
}
