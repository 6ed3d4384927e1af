package com.huawei.fastapp;

public class LineJoinCommand {
    public LineJoinCommand(int arg0) {
    }

}
