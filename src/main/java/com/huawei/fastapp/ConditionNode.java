package com.huawei.fastapp;

public class ConditionNode {
    public void evaluate(MutableParams arg0, Object arg1) {
    }

}
