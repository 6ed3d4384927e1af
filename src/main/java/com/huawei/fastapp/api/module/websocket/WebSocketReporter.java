/*
 * Forwards the lifecycle and frames of one websocket connection to the shared network event
 * reporter, tagging each event with a request id taken once at construction. A static block
 * records whether the inspector class can be loaded, and callers can query that flag through
 * isInspectorPresent before reporting. Text and binary frames are wrapped in separate frame types,
 * and handshake requests and responses are wrapped with the same id. Every report method calls the
 * reporter without a null check, so they need a reporter that was non-null when the object was
 * made.
 */
package com.huawei.fastapp.api.module.websocket;

import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;
import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporterManager;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * report Inspector event of webSocket
 */
public class WebSocketReporter {
    private static final String TAG = "WebSocketReporter";
    private static final boolean inspectorPresent;
    private final NetworkEventReporter reporter = NetworkEventReporterManager.get();
    private final String requestId;

    static {
        // Loading the class by name tests for the inspector without a compile-time dependency; a
        // missing class only logs and leaves the flag false.
        boolean result = false;
        try {
            Class.forName("com.huawei.fastapp.inspector.quickapp.FastappInspector");
            result = true;
            FastLogUtils.i(TAG, "isInspectorPresent is true");
        } catch (ClassNotFoundException e) {
            FastLogUtils.i(TAG, "Network inspector is not supported!");
        }
        inspectorPresent = result;
    }

    public WebSocketReporter() {
        // Each instance takes its own id, so all events of one connection share it; without a
        // reporter the id is an empty string.
        requestId = reporter != null ? reporter.nextRequestId() : "";
    }

    public static boolean isInspectorPresent() {
        return inspectorPresent;
    }

    public void reportClosed() {
        reporter.webSocketClosed(requestId);
    }

    public void reportFrameError(IOException error) {
        // Only the exception message is forwarded, and Throwable.getMessage may return null.
        reporter.webSocketFrameError(requestId, error.getMessage());
    }

    public void reportCreated(String url) {
        reporter.webSocketCreated(requestId, url);
    }

    public void reportTextFrameReceived(String data) {
        reporter.webSocketFrameReceived(new WebSocketInspectorFrame(requestId, data));
    }

    public void reportBinaryFrameReceived(byte[] data) {
        reporter.webSocketFrameReceived(new WebSocketFrameBinary(requestId, data));
    }

    public void reportTextFrameSent(String data) {
        reporter.webSocketFrameSent(new WebSocketInspectorFrame(requestId, data));
    }

    public void reportBinaryFrameSent(byte[] data) {
        reporter.webSocketFrameSent(new WebSocketFrameBinary(requestId, data));
    }

    public void reportHandshakeRequest(Request request) {
        reporter.webSocketWillSendHandshakeRequest(new WebSocketInspectorRequest(requestId, request));
    }

    public void reportHandshakeResponse(Response response) {
        reporter.webSocketHandshakeResponseReceived(new WebSocketInspectorResponse(requestId, response));
    }
}
