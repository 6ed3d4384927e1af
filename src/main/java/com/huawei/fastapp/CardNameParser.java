package com.huawei.fastapp;

public class CardNameParser {
    public static String[] parse(String arg0) {
        return null;
    }

}
