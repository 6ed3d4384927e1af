package com.huawei.fastapp;

public class ViewClassUtils {
    public static Class<?> findDataClass(Object arg0) {
        return null;
    }

}
