package com.huawei.fastapp;

public class ViewIdGenerator {
    public static String generateId() {
        return null;
    }

}
