package com.huawei.fastapp;

public class Task3Awaiter {
    public static ConnectionSubscriber await(Task3<ConnectionSubscriber> arg0) {
        return null;
    }

}
