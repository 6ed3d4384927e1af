package com.huawei.fastapp;

public class RotateCommand {
    public RotateCommand(float arg0) {
    }

}
