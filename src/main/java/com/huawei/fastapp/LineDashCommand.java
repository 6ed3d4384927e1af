package com.huawei.fastapp;

public class LineDashCommand {
    public LineDashCommand(float[] arg0, float arg1) {
    }

}
