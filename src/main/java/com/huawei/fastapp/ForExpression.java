package com.huawei.fastapp;

public class ForExpression {
    public void execute(MutableParams arg0, Object arg1) {
    }

}
