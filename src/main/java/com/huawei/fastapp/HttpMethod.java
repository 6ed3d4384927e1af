package com.huawei.fastapp;

/**
 * The request methods a card's fetch may use; the value is the method's name on the wire.
 */
public enum HttpMethod {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    HEAD("HEAD"),
    DELETE("DELETE"),
    TRACE("TRACE"),
    CONNECT("CONNECT"),
    OPTIONS("OPTIONS");

    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    public String getMethodName() {
        return value;
    }

    public String getValue() {
        return value;
    }
}
