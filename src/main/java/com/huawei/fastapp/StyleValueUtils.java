package com.huawei.fastapp;

public class StyleValueUtils {
    public static String getString(Object arg0, String arg1) {
        return null;
    }

}
