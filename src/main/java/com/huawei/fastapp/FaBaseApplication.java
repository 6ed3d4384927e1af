package com.huawei.fastapp;

public class FaBaseApplication {
    public void onCreate() {
    }

}
