package com.huawei.fastapp;

public class ValueUtils {
    public static boolean isEmpty(PropertyValue arg0) {
        return false;
    }

}
