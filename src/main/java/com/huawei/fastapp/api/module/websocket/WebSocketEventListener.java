package com.huawei.fastapp.api.module.websocket;

import okio.ByteString;

/**
 * Websocket event callback listener.
 */
public interface WebSocketEventListener {
    /**
     * on open connection
     */
    void onOpen();

    /**
     * on connection closed
     * @param code  return code
     * @param reason close reason
     * @param wasClean true is close normal
     */
    void onClose(int code, String reason, boolean wasClean);

    /**
     * onBinaryMessage
     * @param bytes  websocket server message
     */
    void onBinaryMessage(ByteString bytes);

    /**
     * onTextMessage
     * @param data  websocket server message
     */
    void onTextMessage(String data);

    /**
     * onError
     * @param errorMessage error message
     */
    void onError(String errorMessage);
}
