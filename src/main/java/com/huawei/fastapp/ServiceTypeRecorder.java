package com.huawei.fastapp;

public class ServiceTypeRecorder {
    public static void record(int arg0, String arg1) {
    }

}
