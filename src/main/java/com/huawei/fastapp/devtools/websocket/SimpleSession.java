package com.huawei.fastapp.devtools.websocket;

/**
 * WebSocket会话请求
 */
public interface SimpleSession extends com.facebook.stetho.websocket.SimpleSession {

    /**
     * 发送消息数据
     *
     * @param message 消息字符
     */
    void sendText(String message);

    /**
     * 发送消息数据
     *
     * @param message 消息字节
     */
    void sendBinary(byte[] message);

    /**
     * 关闭连接
     */
    void close(int code, String reason);

    /**
     * 是否连接
     *
     * @return <code>true</code> if the connection is ready.
     */
    boolean isOpen();
}
