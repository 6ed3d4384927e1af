package com.huawei.fastapp;

public class ScaleCommand {
    public ScaleCommand(float arg0, float arg1) {
    }

}
