/*
 * Sends one fixed request to a remote AIDL service asynchronously and gives the decoded answer to
 * listeners. addListener creates a ResponseCallback for each listener, records it in a concurrent
 * map keyed by that listener, and sends the request encoded into a DataBuffer whose header comes
 * from the connection. removeListener drops the mapping and marks the callback removed so that
 * later answers are ignored. Each addListener call sends the request again.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.ConcurrentHashMap;

import com.huawei.hmf.orb.aidl.communicate.DataBuffer;
import com.huawei.hmf.orb.aidl.communicate.PackerFactory;
import com.huawei.hmf.orb.aidl.communicate.RequestHeader;
import com.huawei.hmf.orb.aidl.communicate.ResultStatus;

/**
 * This class sends a request.
 *
 */
public class RequestSender implements ExposureRegistry {
    private final String service;
    private final Class<? extends EmptyMarker> responseClass;

    private final EmptyMarker request;

    /**
     * Lets removeListener find a listener's callback; adding the same listener twice keeps only
     * its latest callback in the map.
     */
    private final ConcurrentHashMap<ExposureRegistry.Listener, ResponseCallback> callbacks = new ConcurrentHashMap<>();

    public RequestSender(String service, EmptyMarker request, Class<? extends EmptyMarker> responseClass) {
        this.service=service;
        this.request=request;
        this.responseClass=responseClass;
    }

    /**
     * Returns 0 once the asynchronous call is dispatched, or 207135001 if the binder throws
     * RemoteException; the actual answer arrives later through the callback.
     */
    private int sendRequest(ConnectionInfo connectionInfo,  AIDLCallback callback) {
        DataBuffer dataBuffer = new DataBuffer(service);
        BundleConverter bundleConverter = new BundleConverter();
        Bundle message = new Bundle();
        message = bundleConverter.encode(request, message);
        dataBuffer.setPayload(message);

        RequestHeader headInfo = new RequestHeader();
        headInfo.appId = connectionInfo.getAppID();
        headInfo.packageName = connectionInfo.getPackageName();
        dataBuffer.header = headInfo.toBundle(bundleConverter);
        try {
            connectionInfo.getService().asyncCall(dataBuffer, callback);
            return 0;
        } catch (RemoteException e) {
            return 207135001;
        }
    }

    @Override
    public final void addListener(ConnectionInfo connection, ExposureRegistry.Listener listener) {
        ResponseCallback aidlCallback = new ResponseCallback(responseClass, listener);
        callbacks.put(listener, aidlCallback);
        int resultCode = sendRequest(connection, aidlCallback);
        if (resultCode != 0) {
            // The two-argument remove deletes the entry only if it still maps to this callback, so
            // a newer callback for the same listener is kept; the listener is then given the error
            // code and a null response.
            callbacks.remove(listener, aidlCallback);
            listener.onResult(resultCode, null);
        }
    }

    @Override
    public final void removeListener(ConnectionInfo connection, ExposureRegistry.Listener listener) {
        ResponseCallback callback = callbacks.remove(listener);
        if (callback != null) {
            // The request was already sent, so the volatile flag makes any answer that still
            // arrives be dropped instead of reaching the listener.
            callback.removed = true;
        }
    }

    /**
     * Decodes the service's answer (status in the header, response in the payload) for the listener.
     */
    private static class ResponseCallback extends AIDLCallback.Stub {
        private final Class<? extends EmptyMarker> responseClass;
        private final ExposureRegistry.Listener listener;
        private volatile boolean removed;

        ResponseCallback(Class<? extends EmptyMarker> responseClass, ExposureRegistry.Listener listener) {
            this.responseClass = responseClass;
            this.listener = listener;
        }

        @Override
        public void onDataReceived(DataBuffer buffer) {
            if (removed) {
                return;
            }
            // The packer is chosen by the buffer's version. A missing header gives code 207135001
            // and a missing payload gives a null response, so the listener is still called when an
            // answer is only partial.
            BundleConverter converter = PackerFactory.getPacker(buffer.getVersion());
            ResultStatus status = buffer.header == null
                ? null : (ResultStatus) converter.convert(buffer.header, ResultStatus.class);
            EmptyMarker response = buffer.getPayload() == null
                ? null : responseClass.cast(converter.convert(buffer.getPayload(), responseClass));
            listener.onResult(status != null ? status.getStatusCode() : 207135001, response);
        }
    }
}
