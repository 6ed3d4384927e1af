package com.huawei.fastapp;

public class WebAppInfo {
    private String entry;

    public void setEntry(String entry) {
        this.entry = entry;
    }

}
