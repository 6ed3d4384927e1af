package com.huawei.fastapp;

public class MiterLimitCommand {
    public MiterLimitCommand(float arg0) {
    }

}
