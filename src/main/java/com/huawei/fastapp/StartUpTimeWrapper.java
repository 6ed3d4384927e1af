package com.huawei.fastapp;

public class StartUpTimeWrapper {
    public static final int INSTANCE = 0;

}
