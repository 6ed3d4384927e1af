package com.huawei.fastapp;

public class TemplateParser {
    public static Object parse(String arg0) {
        return null;
    }

}
