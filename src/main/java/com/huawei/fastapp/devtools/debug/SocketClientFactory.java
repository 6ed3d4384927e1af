package com.huawei.fastapp.devtools.debug;

import com.facebook.stetho.common.ReflectionUtil;

/**
 * The factory of websocket client
 *
 */
public class SocketClientFactory {
    /**
     * create the client of web socket
     *
     * @return the client of web socket
     */
    public static SocketClient create(SocketMessageHandle messageHandle) {
        // Returns null when OkHttp's WebSocketListener cannot be loaded, so callers must handle a
        // missing client.
        if (null != ReflectionUtil.tryGetClassForName("okhttp3.WebSocketListener")) {
            return new SocketClient(messageHandle);
        }
        return null;
    }
}
