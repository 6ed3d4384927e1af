package com.huawei.fastapp;

/**
 * A debug web socket session: text and binary sends, close, and whether the server takes a long
 * payload split into parts.
 */
public interface SocketClient {
    boolean isSubSupported();

    void sendBinary(byte[] bytes);

    void close(int code, String reason);

    void sendText(String content);

    boolean isOpen();
}
