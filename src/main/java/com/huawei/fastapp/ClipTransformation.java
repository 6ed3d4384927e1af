package com.huawei.fastapp;

public class ClipTransformation {
    public ClipTransformation(EnabledValue arg0, EnabledValue arg1) {
    }

}
