package com.huawei.fastapp.devtools.debug;

/**
 * The handle of web socket message
 *
 */
public interface SocketMessageHandle {
    /**
     * Handle the socket message
     *
     * @param message The message
     */
    void handleMessage(String message);
}
