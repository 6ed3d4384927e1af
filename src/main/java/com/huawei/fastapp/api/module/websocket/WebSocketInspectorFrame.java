/*
 * Immutable value object that hands a request id and text payload to the devtools network
 * reporter; it always reports an unmasked frame with opcode 1, the WebSocket text-frame opcode.
 */
package com.huawei.fastapp.api.module.websocket;

import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;

/**
 * websocket frame
 */
public class WebSocketInspectorFrame implements NetworkEventReporter.InspectorWebSocketFrame {
    private final String requestId;
    private final String payloadData;

    public WebSocketInspectorFrame(String requestId, String payloadData) {
        this.requestId = requestId;
        this.payloadData = payloadData;
    }

    @Override
    public String payloadData() {
        return payloadData;
    }

    @Override
    public String requestId() {
        return requestId;
    }

    @Override
    public boolean mask() {
        return false;
    }

    @Override
    public int opcode() {
        return 1;
    }
}
