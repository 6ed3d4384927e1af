/*
 * Presents an OkHttp handshake response to the inspector, taking the status code and reason phrase
 * from the response and the headers from the request that produced it. The object acts as its own
 * requestHeaders because its superclass is built from response.request(), so the response must be
 * non-null.
 */
package com.huawei.fastapp.api.module.websocket;

import com.huawei.fastapp.api.module.fetch.RequestHeaders;
import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;

import okhttp3.Response;

public class WebSocketInspectorResponse extends RequestHeaders implements NetworkEventReporter.InspectorWebSocketResponse {
    private final String requestId;
    private final Response response;

    public WebSocketInspectorResponse(String requestId, Response response) {
        super(response.request());
        this.requestId = requestId;
        this.response = response;
    }

    @Override
    public String requestId() {
        return requestId;
    }

    @Override
    public RequestHeaders requestHeaders() {
        return this;
    }

    @Override
    public int statusCode() {
        return response.code();
    }

    @Override
    public String reasonPhrase() {
        return response.message();
    }
}
