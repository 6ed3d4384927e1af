package com.huawei.fastapp;

public class RunnableWrapper {
    public RunnableWrapper(Runnable arg0, int arg1) {
    }

}
