package com.huawei.fastapp.devtools.websocket;

/**
 * WebSocket 监听处理对象
 */
public interface SimpleEndpoint {
    /**
     * 建链后，该接口会被调用，client可以通过返回的sesson发起消息请求。
     *
     * @param session WebSocket请求
     */
    void onOpen(SimpleSession session);

    /**
     * client发生错误时，通过该接口，上报错误信息。
     *
     * @param session client对应的session
     * @param throwable 相关错误的异常信息
     */
    void onError(SimpleSession session, Throwable throwable);

    /**
     * client接收到WebSocket message时，通过该接口，上报收到的message。
     *
     * @param session client对应的session
     * @param bytes  WebSocket message
     * @param length message长度
     */
    void onMessage(SimpleSession session, byte[] bytes, int length);

    /**
     * client接收到WebSocket message时，通过该接口，上报收到的message。
     *
     * @param session client对应的session
     * @param message WebSocket message
     */
    void onMessage(SimpleSession session, String message);

    /**
     * 启动关闭和连接关闭的时候，上报该事件。
     * @param session client对应的session
     * @param statusCode 状态码
     * @param reasonPhrase 状态描述
     */
    void onClose(SimpleSession session, int statusCode, String reasonPhrase);
}
