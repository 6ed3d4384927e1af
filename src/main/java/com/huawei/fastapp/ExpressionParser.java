package com.huawei.fastapp;

public class ExpressionParser {
    public static Object createExpression(String arg0, String arg1) {
        return null;
    }

    public static Object parse(String arg0, String arg1) {
        return null;
    }

}
