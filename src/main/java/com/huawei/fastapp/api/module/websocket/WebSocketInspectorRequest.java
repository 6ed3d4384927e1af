/*
 * Presents an OkHttp request to the inspector as a WebSocket request, reusing RequestHeaders for
 * its headers and adding a fixed request id; friendlyName is always empty.
 */
package com.huawei.fastapp.api.module.websocket;

import com.huawei.fastapp.api.module.fetch.RequestHeaders;
import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;

import okhttp3.Request;

public class WebSocketInspectorRequest extends RequestHeaders implements NetworkEventReporter.InspectorWebSocketRequest {
    private final String requestId;

    public WebSocketInspectorRequest(String requestId, Request request) {
        super(request);
        this.requestId = requestId;
    }

    @Override
    public String id() {
        return requestId;
    }

    @Override
    public String friendlyName() {
        return "";
    }
}
