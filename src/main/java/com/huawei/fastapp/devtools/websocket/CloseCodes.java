package com.huawei.fastapp.devtools.websocket;

/**
 * WebSocket断连错误码列表
 */
public interface CloseCodes {

    /**
     * 正常关闭
     */
    int NORMAL_CLOSURE = 1000;

    /**
     * 异常关闭
     */
    int CLOSED_ABNORMALLY = 1006;

    /**
     * 协议错误
     */
    int PROTOCOL_ERROR = 1002;

    /**
     * 其他未知错误
     */
    int UNEXPECTED_CONDITION = 1011;
}
