package com.huawei.fastapp;

public class BezierCurveCommand {
    public BezierCurveCommand(float arg0, float arg1, float arg2, float arg3, float arg4, float arg5) {
    }

}
