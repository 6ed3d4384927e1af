package com.huawei.fastapp;

public class IntArrayArgs {
    public IntArrayArgs(int[] arg0) {
    }

}
