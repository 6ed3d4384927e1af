/*
 * Callbacks for a socket client's lifecycle: opening, closing with a code and a string, incoming
 * binary data with its length, incoming text, and errors.
 */
package com.huawei.fastapp;

public interface SocketClientListener {

    void onOpen(SocketClient webSocket);

    void onClose(SocketClient webSocket, int code, String string);

    void onMessage(SocketClient webSocket, byte[] bytes, int length);

    void onMessage(SocketClient webSocket, String content);

    void onError(SocketClient webSocket, Throwable t);
}
