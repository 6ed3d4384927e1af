package com.huawei.fastapp;

public class CompressError {
    public Object code;
    public Object message;

    public CompressError(int arg0, String arg1) {
    }

}
