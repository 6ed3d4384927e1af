package com.huawei.fastapp;

public class ResultMessages {
    public static String build(int arg0, String arg1) {
        return null;
    }

}
