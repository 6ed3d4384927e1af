package com.huawei.fastapp;

public class UrlNormalizer {
    public static void navigate(String arg0, String arg1) {
    }

    public static String normalize(String arg0) {
        return null;
    }

}
