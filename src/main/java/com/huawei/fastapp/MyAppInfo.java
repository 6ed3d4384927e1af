package com.huawei.fastapp;

public class MyAppInfo {
    private int sortOrder;

    public void setSortOrder(int arg0) {
        this.sortOrder = arg0;
    }

}
