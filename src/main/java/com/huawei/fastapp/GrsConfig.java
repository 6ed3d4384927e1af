package com.huawei.fastapp;

public class GrsConfig {
    public static boolean getInstance() {
        return false;
    }

}
