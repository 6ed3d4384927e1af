package com.huawei.fastapp;

public class RemoteMessage {
    public static class ObjectWrapper {
    }

}
