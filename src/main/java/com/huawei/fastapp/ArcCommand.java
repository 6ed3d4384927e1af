package com.huawei.fastapp;

public class ArcCommand {
    public ArcCommand(float arg0, float arg1, float arg2, float arg3, float arg4, Boolean arg5) {
    }

}
