package com.huawei.fastapp;

public class QuadraticCurveCommand {
    public QuadraticCurveCommand(float arg0, float arg1, float arg2, float arg3) {
    }

}
