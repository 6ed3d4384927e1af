package com.huawei.fastapp;

public class TextBaselineCommand {
    public TextBaselineCommand(int arg0) {
    }

}
