package com.huawei.fastapp;

public class AsyncEventRegistry {
    public static class Listener {
    }

    public static final int INSTANCE = 0;

}
