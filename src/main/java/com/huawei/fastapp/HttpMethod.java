package com.huawei.fastapp;

public class HttpMethod {
    public static final int GET = 0;

    public String getMethodName() {
        return null;
    }

    public Object getValue() {
        return null;
    }

}
