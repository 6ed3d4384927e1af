package com.huawei.fastapp;

public class ProxyInstanceFactory {
    public static <T> T create(ClassObjectMap arg0, TargetClassInfo arg1, RequestInvoker arg2) {
        return null;
    }

}
