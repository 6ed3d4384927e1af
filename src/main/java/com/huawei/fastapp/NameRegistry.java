package com.huawei.fastapp;

public class NameRegistry {
    public static Object lookup(String arg0) {
        return null;
    }

}
