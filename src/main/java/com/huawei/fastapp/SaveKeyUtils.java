package com.huawei.fastapp;

public class SaveKeyUtils {
    public static String decrypt(String arg0, Object arg1) {
        return null;
    }

    public static String encrypt(String arg0, Object arg1) {
        return null;
    }

}
