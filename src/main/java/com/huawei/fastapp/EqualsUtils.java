package com.huawei.fastapp;

public class EqualsUtils {
    public static <V> boolean isEqual(V arg0, V arg1) {
        return false;
    }

}
