package com.huawei.fastapp;

public class StrokeColorCommand {
    public StrokeColorCommand(int arg0) {
    }

}
