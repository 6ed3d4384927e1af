package com.huawei.fastapp;

public class BackgroundTaskRunner {
    public static Object callInBackground(Object arg0) {
        return null;
    }

}
