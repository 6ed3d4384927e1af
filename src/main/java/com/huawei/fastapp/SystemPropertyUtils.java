package com.huawei.fastapp;

public class SystemPropertyUtils {
    public static String getSystemProperty(String arg0) {
        return null;
    }

}
