package com.huawei.fastapp;

public class ViewInfoUtils {
    public static <T> Object getViewInfo(T arg0) {
        return null;
    }

}
