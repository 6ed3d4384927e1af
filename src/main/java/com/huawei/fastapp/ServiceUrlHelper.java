package com.huawei.fastapp;

public class ServiceUrlHelper {
    public static String getUrl(String arg0, String arg1) {
        return null;
    }

}
