package com.huawei.fastapp;

public class TimeFormat {
    public static Object formatTime(int arg0) {
        return null;
    }

}
