package com.huawei.fastapp;

public class PathValidator {
    public static boolean isEmpty(String arg0) {
        return false;
    }

    public static boolean isInvalidPath(String arg0) {
        return false;
    }

    public static boolean isUnsafePath(String arg0) {
        return false;
    }

}
