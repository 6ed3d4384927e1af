package com.huawei.fastapp;

public class LineCapCommand {
    public LineCapCommand(int arg0) {
    }

}
