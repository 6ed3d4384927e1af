package com.huawei.fastapp;

public class AccountCache {
    public static boolean getInstance() {
        return false;
    }

}
