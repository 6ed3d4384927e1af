package com.huawei.fastapp.api.module.websocket;

import okio.ByteString;

/**
 * Socket connect event listener.
 */
public interface SocketEventListener {
    /**
     * Called when the socket is opened
     *
     */
    void onOpen();

    /**
     * Called when a text message is received
     *
     * @param message the socket message
     */
    void onMessage(String message);

    /**
     * Called when a binary message is received
     *
     * @param byteString the socket message
     */
    void onBinaryMessage(ByteString byteString);

    /**
     * Called when an error occurs
     *
     * @param errMsg the error message
     */
    void onError(String errMsg);

    /**
     * Called when the socket is closed
     *
     * @param code the close code
     * @param reason the close reason
     * @param wasClean is socket was clean
     */
    void onClose(int code, String reason, boolean wasClean);
}
