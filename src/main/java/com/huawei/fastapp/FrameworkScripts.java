package com.huawei.fastapp;

public class FrameworkScripts {
    public static final int INSTANCE = 0;

}
