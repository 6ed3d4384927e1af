package com.huawei.fastapp;

public class ThreadExecutor {
    public static final int INSTANCE = 0;

}
