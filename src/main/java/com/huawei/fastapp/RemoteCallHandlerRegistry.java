package com.huawei.fastapp;

public class RemoteCallHandlerRegistry {
    public static RemoteCallHandler findHandler(Object arg0) {
        return null;
    }

}
