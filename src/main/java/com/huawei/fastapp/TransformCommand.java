package com.huawei.fastapp;

public class TransformCommand {
    public TransformCommand(float arg0, float arg1, float arg2, float arg3, float arg4, float arg5) {
    }

}
