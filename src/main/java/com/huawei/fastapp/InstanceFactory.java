package com.huawei.fastapp;

public class InstanceFactory {
    public static <T> T create(TargetClassInfo arg0) {
        return null;
    }

}
