package com.huawei.fastapp;

public class StringUtils {
    public static boolean isEmpty(String arg0) {
        return false;
    }

    public static boolean isSameContent(String arg0, String arg1) {
        return false;
    }

}
