package com.huawei.fastapp;

public class ArcToCommand {
    public ArcToCommand(float arg0, float arg1, float arg2, float arg3, float arg4) {
    }

}
