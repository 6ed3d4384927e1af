/*
 * Binder stub that receives DataBuffer messages, looks up the request object registered for the
 * buffer's class name, fills its header and payload from Bundles, and runs it. The reply path is
 * an AidlResponse: call uses one whose send does nothing, while callWithCallback wraps the
 * caller's callback. Failures end in sendError with one of two codes, one for an unknown class
 * name and one for an exception during execution.
 */
package com.huawei.hmf.orb.aidl.communicate;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.fastapp.AIDLCallback;
import com.huawei.fastapp.BundleConverter;
import com.huawei.fastapp.EmptyMarker;
import com.huawei.fastapp.ServiceInstance;

/**
 * An invoker class to provide support to dispatch remote AIDL calling and invoke request.
 *
 */
public class AidlInvoker extends ServiceInstance.Stub {
    private static final String TAG = "AIDLInvoke";

    private RequestRegistry registry = null;

    /**
     * AidlInvoker.
     */
    public AidlInvoker() {
        registry = RequestRegistry.getInstance();
    }

    private void dispatch(DataBuffer req, AidlResponse resp) throws RemoteException {
        if (req == null) {
            return;
        }

        // The response echoes the request's version, so the reply carries the same version number.
        resp.setVersion(req.getVersion());
        AidlRequest request = registry.getRequest(req.className, true);

        int errorId;

        if (request != null) {
            BundleConverter converter = PackerFactory.getPacker(req.getVersion());
            Bundle header = req.header;
            if (header != null) {
                RequestHeader headType = RequestHeader.from(converter, header);
                // With no header, holder is left as it was; execute then sends an error if it is
                // null.
                request.holder = new RequestHolder(headType);
            }

            EmptyMarker payload = request.createRequest();

            if (req.payloadSize() > 0) {
                /**
                 * trans data from bundle to payload.
                 */
                converter.fromBundle(req.getPayload(), payload);
            }

            resp.setResultType(req.className);

            request.response = resp;

            errorId = 207135001;

            // An exception from handleRequest or execute falls through to sendError with the
            // execution code; on success execute has already answered through the response, so
            // nothing more is sent here.
            try {
                handleRequest(request, payload);

                request.execute(payload);

                /**
                 * call success, pass return.
                 */
                return;
            } catch (Exception e) {
                // reported below as an error result
            }
        } else {
            errorId = 207135002;
        }

        resp.sendError(errorId);
    }

    /**
     * For void type result.
     */
    @Override
    public void call(DataBuffer request) throws RemoteException {
        dispatch(request, new EmptyResponse());
    }

    @Override
    public void callWithCallback(DataBuffer req, AIDLCallback callback)
            throws RemoteException {
        dispatch(req, new AidlResponse(callback));
    }

    /**
     * Hook called before the request is executed; does nothing by default.
     */
    protected void handleRequest(AidlRequest request, EmptyMarker payload) {
    }
}
