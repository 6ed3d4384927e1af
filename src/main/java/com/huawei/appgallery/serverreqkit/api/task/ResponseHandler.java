/*
 * Tied to one ServerTask, this class keeps a reachability flag. It stamps that flag, with a code
 * and a cause, onto each response it marks as failed. filterResponseException picks the code and
 * cause from the exception type. filterNull replaces a missing response with a new one marked as
 * an unknown error.
 */
package com.huawei.appgallery.serverreqkit.api.task;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns the failures of a server task into the response's code and cause: no network, timeout,
 * connection and IO errors, anything else; and never lets the task return null.
 */
public class ResponseHandler {
    private static final String TAG = "ResponseHandler";

    private final ServerTask serverTask;

    /**
     * Starts true, so an error recorded before any setReach call reports the server as reachable.
     */
    private boolean reach = true;

    public ResponseHandler(ServerTask serverTask) {
        this.serverTask = serverTask;
    }

    /**
     * Whether the server was found reachable (DNS or the reachability test) before the call.
     */
    public void setReach(boolean reach) {
        this.reach = reach;
    }

    public boolean isReach() {
        return reach;
    }

    public void setResponseError(ResponseBean response, int responseCode, ResponseBean.ErrorCause cause,
        Throwable throwable) {
        // A null response is ignored entirely, so nothing is logged even when a throwable is
        // given.
        if (response == null) {
            return;
        }
        ResponseBean.setResponseCode(response, responseCode);
        ResponseBean.setErrCause(response, cause);
        response.setDnsReachable(reach);
        if (throwable != null) {
            // Only the exception's class name is logged, not its message.
            ServerReqKitLog.LOG.w(TAG, "request failed: " + throwable.getClass().getSimpleName());
        }
    }

    public void filterResponseException(ResponseBean response, Exception e) {
        // Order matters: SocketTimeoutException, ConnectException and UnknownHostException all
        // extend IOException. The general IOException test must therefore come after them, or
        // timeouts would be reported as plain errors.
        if (e instanceof SocketTimeoutException) {
            setResponseError(response, ResponseBean.TIMEOUT, ResponseBean.ErrorCause.IO_EXCEPTION, e);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            setResponseError(response, ResponseBean.NETWORK_ERROR, ResponseBean.ErrorCause.CONNECT_EXCEPTION, e);
        } else if (e instanceof IOException) {
            setResponseError(response, ResponseBean.ERROR, ResponseBean.ErrorCause.IO_EXCEPTION, e);
        } else {
            setResponseError(response, ResponseBean.ERROR, ResponseBean.ErrorCause.UNKNOWN_EXCEPTION, e);
        }
    }

    public ResponseBean filterNull(ResponseBean response) {
        if (response != null) {
            return response;
        }
        // Marked ERROR with UNKNOWN_EXCEPTION. Nothing is logged because no throwable is passed.
        ResponseBean empty = new ResponseBean();
        setResponseError(empty, ResponseBean.ERROR, ResponseBean.ErrorCause.UNKNOWN_EXCEPTION, null);
        return empty;
    }
}
