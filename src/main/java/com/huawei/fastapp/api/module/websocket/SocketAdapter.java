package com.huawei.fastapp.api.module.websocket;

import com.huawei.fastapp.runtime.FastSDKInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * Socket adapter
 */
public interface SocketAdapter {
    /**
     * Connect the socket with the given config
     *
     * @param url the connected url
     * @param requestConfig the matched request config
     * @param listener the socket event listener
     * @param fastSDKInstance the fastapp instance
     */
    void connect(String url, RequestConfig requestConfig, SocketEventListener listener,
        FastSDKInstance fastSDKInstance);

    /**
     * Send data to server if socket is connected.
     *
     * @param data the text data
     * @param callback the js callback
     */
    void sendText(String data, JSCallback callback);

    /**
     * Send byte object to server if socket is connected.
     *
     * @param data the byte data
     * @param callback the js callback
     */
    void sendBytes(byte[] data, JSCallback callback);

    /**
     * close the connected socket
     *
     * @param code the close code
     * @param reason the close reason
     * @param callback the js callback for close
     */
    void close(int code, String reason, JSCallback callback);

    /**
     * close socket regardless of connection status
     */
    void disconnect();
}
