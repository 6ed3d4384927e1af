package com.huawei.fastapp;

public class DelayedTaskRunner {
    public static Object post(Runnable arg0) {
        return null;
    }

}
