package com.huawei.fastapp;

public class AndroidVersionUtils {
    public static boolean isGingerbreadOrLater() {
        return false;
    }

    public static boolean isJellyBeanOrLater() {
        return false;
    }

}
