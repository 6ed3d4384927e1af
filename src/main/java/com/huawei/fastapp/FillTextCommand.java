package com.huawei.fastapp;

public class FillTextCommand {
    public FillTextCommand(String arg0, Float arg1, Float arg2, Float arg3) {
    }

}
