package com.huawei.fastapp;

public class DividerDrawerImpl {
    public DividerDrawerImpl(int arg0, int arg1, int arg2) {
    }

}
