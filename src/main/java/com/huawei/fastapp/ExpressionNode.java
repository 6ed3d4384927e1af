package com.huawei.fastapp;

public class ExpressionNode {
    public void evaluateAsync(Object arg0, ValueCallback arg1) {
    }

}
