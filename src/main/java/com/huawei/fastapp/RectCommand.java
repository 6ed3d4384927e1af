package com.huawei.fastapp;

public class RectCommand {
    public RectCommand(float arg0, float arg1, float arg2, float arg3) {
    }

}
