package com.huawei.fastapp;

public class InstanceExecutorManager {
    public static JsRuntime getInstance() {
        return null;
    }

}
