package com.huawei.fastapp;

public class GlobalAlphaCommand {
    public GlobalAlphaCommand(float arg0) {
    }

}
