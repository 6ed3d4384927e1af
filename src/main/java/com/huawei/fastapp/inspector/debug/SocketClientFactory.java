/*
 * Creates a DebugSocketClient only when OkHttp's WebSocketListener class can be loaded; otherwise
 * it returns null, which callers must handle.
 */
package com.huawei.fastapp.inspector.debug;

import com.huawei.fastapp.ClassLoaderUtils;

public class SocketClientFactory {
    public static DebugSocketClient createClient(MessageHandler messageHandler) {
        Class clientClass = ClassLoaderUtils.loadClassOrNull("okhttp3.WebSocketListener");
        if (null != clientClass) {
            return new DebugSocketClient(messageHandler);
        }
        return null;
    }
}
