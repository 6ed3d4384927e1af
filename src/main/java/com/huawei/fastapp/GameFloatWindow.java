package com.huawei.fastapp;

public class GameFloatWindow {
    public static final int INSTANCE = 0;

}
