package com.huawei.fastapp;

public class KeyStringGenerator {
    public static String generate(int arg0) {
        return null;
    }

}
