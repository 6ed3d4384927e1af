package com.huawei.fastapp;

public class ValueTypeUtils {
    public static String getTypeName(PropertyValue arg0) {
        return null;
    }

}
