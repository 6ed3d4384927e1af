package com.huawei.fastapp;

public class IfExpression {
    public IfExpression(String arg0) {
    }

}
