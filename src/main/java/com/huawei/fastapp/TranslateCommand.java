package com.huawei.fastapp;

public class TranslateCommand {
    public TranslateCommand(float arg0, float arg1) {
    }

}
