package com.huawei.fastapp;

public class WebAppInfo {
    private String entry;

    public void setEntry(String arg0) {
        this.entry = arg0;
    }

}
