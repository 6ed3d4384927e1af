package com.huawei.fastapp;

/**
 * HTTP超时类型。
 */
public enum TimeoutType {
    /**
     * 客户端侧超时。
     */
    CLIENT,

    /**
     * Connect超时。
     */
    CONNECT_TIME,

    /**
     * 读超时。
     */
    READ_TIME,

    /**
     * 写超时。
     */
    WRITE_TIME
}
