package com.huawei.fastapp;

public class LogTextUtils {
    public static Object abbreviate(String arg0, int arg1, int arg2) {
        return null;
    }

}
