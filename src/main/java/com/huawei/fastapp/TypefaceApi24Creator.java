package com.huawei.fastapp;

public class TypefaceApi24Creator {
    public static boolean isUsable() {
        return false;
    }

}
