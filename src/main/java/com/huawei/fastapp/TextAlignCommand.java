package com.huawei.fastapp;

public class TextAlignCommand {
    public TextAlignCommand(int arg0) {
    }

}
