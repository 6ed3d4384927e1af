package com.huawei.fastapp;

public class FillColorCommand {
    public FillColorCommand(int arg0) {
    }

}
