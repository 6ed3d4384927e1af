/*
 * Sends a call's outcome back over an AIDL callback as a DataBuffer whose header carries a
 * ResultStatus code and whose payload carries the result object, if any. AidlInvoker sets the
 * version and result type before the request runs.
 */
package com.huawei.hmf.orb.aidl.communicate;

import android.os.Bundle;

import com.huawei.fastapp.AIDLCallback;
import com.huawei.fastapp.BundleConverter;
import com.huawei.fastapp.EmptyMarker;

/**
 * Basic logic for query-result instance.
 */
public class AidlResponse {
    private static final String TAG = "AIDLResponse";
    protected String resultType = "void";
    protected int version = 1;
    private AIDLCallback callback = null;

    /**
     * AidlResponse.
     */
    public AidlResponse(AIDLCallback callback) {
        this.callback = callback;
    }

    /**
     * For a null value only the status header is sent and className stays resultType, which is
     * still void when no request was found; otherwise className becomes the value's runtime class
     * name. Exceptions from the callback are swallowed.
     */
    protected void send(int code, EmptyMarker value) {
        DataBuffer respObj = new DataBuffer(resultType, version);

        BundleConverter converter = PackerFactory.getPacker(respObj.getVersion());
        if (value != null) {
            respObj.className = value.getClass().getName();
            respObj.setPayload(converter.toBundle(value, new Bundle()));
        }

        respObj.header = converter.toBundle(new ResultStatus(code), new Bundle());

        try {
            callback.onDataReceived(respObj);
        } catch (Exception e) {
            // nothing to do.
        }
    }

    /**
     * Send normal result.
     */
    public final void sendResult(EmptyMarker value) {
        // Code 0 is what ResultStatus.isSuccess reports as success.
        send(0, value);
    }

    /**
     * Send error result.
     */
    public final void sendError(int code) {
        send(code, null);
    }

    public String getResultType() {
        return resultType;
    }

    /**
     * setVersion.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }
}
