/*
 * Declares the callbacks network code makes for each request, keyed by the string from
 * nextRequestId, along with the data types they carry. Each nested type extends the Stetho type of
 * the same name, so one object satisfies both. In this document, DefaultResponseHandler calls
 * dataReceived and then responseReadFinished or responseReadFailed. RequestBodyHelper calls
 * dataSent.
 */
package com.huawei.fastapp.devtools.inspector.network;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Receives the network traffic of the running app for the devtools' Network panel: requests,
 * responses, response bodies and web socket frames, keyed by request id. Its parts are the
 * devtools library's (Stetho) parts, so its reporter can take them as they are.
 */
public interface NetworkEventReporter {
    boolean isEnabled();

    /**
     * The returned id links later calls (headers, data, failures, web socket events) to the
     * request that started them.
     */
    String nextRequestId();

    void requestWillBeSent(InspectorRequest request);

    void responseHeadersReceived(InspectorResponse response);

    void httpExchangeFailed(String requestId, String errorText);

    /**
     * The ResponseHandler, such as DefaultResponseHandler, is told about the body's reads, end or
     * error. The input stream and the returned stream may both be null.
     */
    @Nullable
    InputStream interpretResponseStream(String requestId, @Nullable String contentType,
        @Nullable String contentEncoding, @Nullable InputStream inputStream, ResponseHandler responseHandler);

    void responseReadFailed(String requestId, String error);

    void responseReadFinished(String requestId);

    /**
     * RequestBodyHelper passes the body size as written for dataLength, and its size after any
     * gzip for encodedDataLength.
     */
    void dataSent(String requestId, int dataLength, int encodedDataLength);

    /**
     * DefaultResponseHandler passes the decoded size when it has one, otherwise the raw size, for
     * dataLength. It always passes the raw size for encodedDataLength.
     */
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
    interface InspectorHeaders extends
        com.facebook.stetho.inspector.network.NetworkEventReporter.InspectorHeaders {
        /**
         * headerName and headerValue take an index from 0 to headerCount minus 1.
         */
        int headerCount();

        String headerName(int index);

        String headerValue(int index);

        @Nullable
        String firstHeaderValue(String name);
    }

    interface InspectorRequestCommon extends InspectorHeaders,
        com.facebook.stetho.inspector.network.NetworkEventReporter.InspectorRequestCommon {
        String id();

        String friendlyName();
    }

    interface InspectorRequest extends InspectorRequestCommon,
        com.facebook.stetho.inspector.network.NetworkEventReporter.InspectorRequest {
        @Nullable
        Integer friendlyNameExtra();

        String url();

        String method();

        /**
         * May be null, and may throw IOException while the body is produced.
         */
        @Nullable
        byte[] body() throws IOException;
    }

    interface InspectorResponseCommon extends InspectorHeaders,
        com.facebook.stetho.inspector.network.NetworkEventReporter.InspectorResponseCommon {
        String requestId();

        int statusCode();

        String reasonPhrase();
    }

    interface InspectorResponse extends InspectorResponseCommon,
        com.facebook.stetho.inspector.network.NetworkEventReporter.InspectorResponse {
        String url();

        boolean connectionReused();

        int connectionId();

        boolean fromDiskCache();
    }

    interface InspectorWebSocketFrame extends
        com.facebook.stetho.inspector.network.NetworkEventReporter.InspectorWebSocketFrame {
        String requestId();

        int opcode();

        boolean mask();

        String payloadData();
    }

    interface InspectorWebSocketRequest extends InspectorRequestCommon,
        com.facebook.stetho.inspector.network.NetworkEventReporter.InspectorWebSocketRequest {
    }

    interface InspectorWebSocketResponse extends InspectorResponseCommon,
        com.facebook.stetho.inspector.network.NetworkEventReporter.InspectorWebSocketResponse {
        @Nullable
        InspectorHeaders requestHeaders();
    }
}
