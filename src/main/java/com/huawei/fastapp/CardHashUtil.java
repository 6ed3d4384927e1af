package com.huawei.fastapp;

public class CardHashUtil {
    public static String computeHash(String arg0) {
        return null;
    }

    public static String hash(String arg0) {
        return null;
    }

}
