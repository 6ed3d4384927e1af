package com.huawei.fastapp.devtools.inspector.network;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Receives the network traffic of the running app for the devtools' Network panel: requests,
 * responses, response bodies and web socket frames, keyed by request id.
 */
public interface NetworkEventReporter {
    boolean isEnabled();

    String nextRequestId();

    void requestWillBeSent(InspectorRequest request);

    void responseHeadersReceived(InspectorResponse response);

    void httpExchangeFailed(String requestId, String errorText);

    @Nullable
    InputStream interpretResponseStream(String requestId, @Nullable String contentType,
        @Nullable String contentEncoding, @Nullable InputStream inputStream, ResponseHandler responseHandler);

    void responseReadFailed(String requestId, String error);

    void responseReadFinished(String requestId);

    void dataSent(String requestId, int dataLength, int encodedDataLength);

    void dataReceived(String requestId, int dataLength, int encodedDataLength);

    void webSocketCreated(String requestId, String url);

    void webSocketClosed(String requestId);

    void webSocketWillSendHandshakeRequest(InspectorWebSocketRequest request);

    void webSocketHandshakeResponseReceived(InspectorWebSocketResponse response);

    void webSocketFrameSent(InspectorWebSocketFrame frame);

    void webSocketFrameReceived(InspectorWebSocketFrame frame);

    void webSocketFrameError(String requestId, String error);

    /**
     * Headers as an indexed list of name/value pairs.
     */
    interface InspectorHeaders {
        int headerCount();

        String headerName(int index);

        String headerValue(int index);

        @Nullable
        String firstHeaderValue(String name);
    }

    interface InspectorRequestCommon extends InspectorHeaders {
        String id();

        String friendlyName();
    }

    interface InspectorRequest extends InspectorRequestCommon {
        @Nullable
        Integer friendlyNameExtra();

        String url();

        String method();

        @Nullable
        byte[] body() throws IOException;
    }

    interface InspectorResponseCommon extends InspectorHeaders {
        String requestId();

        int statusCode();

        String reasonPhrase();
    }

    interface InspectorResponse extends InspectorResponseCommon {
        String url();

        boolean connectionReused();

        int connectionId();

        boolean fromDiskCache();
    }

    interface InspectorWebSocketFrame {
        String requestId();

        int opcode();

        boolean mask();

        String payloadData();
    }

    interface InspectorWebSocketRequest extends InspectorRequestCommon {
    }

    interface InspectorWebSocketResponse extends InspectorResponseCommon {
        @Nullable
        InspectorHeaders requestHeaders();
    }
}
