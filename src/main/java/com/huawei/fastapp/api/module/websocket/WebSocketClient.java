package com.huawei.fastapp.api.module.websocket;

import com.huawei.fastapp.core.FastSdkInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * Connection operations behind WebSocketModule. The send and close methods report their outcome
 * through the given callback, which may be null.
 */
public interface WebSocketClient {

    /**
     * connect websocket with param.
     * @param url   websocket url.
     * @param eventData the headers & protocols param.
     * @param listener recv server message.
     * @param sdkInstance FastSdkInstance.
     */
    void connect(String url, WebSocketEventData eventData, WebSocketEventListener listener, FastSdkInstance sdkInstance);

    /**
     * send text to server.
     * @param data  client text.
     * @param callback send client text result.
     */
    void sendText(String data, JSCallback callback);


    /**
     * send binary to server.
     * @param bytes  client binary data.
     * @param jsCallback send client binary result.
     */
    void sendBytes(byte[] bytes, JSCallback jsCallback);


    /**
     * close the connection.
     */
    void close();

    /**
     * close the connection with code.
     * @param code  exit code.
     * @param reason  exit reason. 
     * @param callback close result.
     */
    void closeWithCode(int code, String reason, JSCallback callback);
}
