package com.huawei.fastapp;

public class PropertyAccessorRegistry {
    public static Object findHandler(Object arg0) {
        return null;
    }

}
