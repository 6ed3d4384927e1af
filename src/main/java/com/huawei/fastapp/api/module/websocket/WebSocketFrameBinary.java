package com.huawei.fastapp.api.module.websocket;

import android.util.Base64;

import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;

/**
 * A binary websocket frame as the inspector sees it: the payload is sent base64-encoded, opcode 2
 * in RFC 6455.
 */
public class WebSocketFrameBinary implements NetworkEventReporter.InspectorWebSocketFrame {
    private final String requestId;

    private final byte[] payload;

    public WebSocketFrameBinary(String requestId, byte[] payload) {
        this.requestId = requestId;
        this.payload = payload;
    }

    @Override
    public String payloadData() {
        return payload == null ? "" : Base64.encodeToString(payload, Base64.NO_WRAP);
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
        return 2;
    }
}
