package com.huawei.fastapp;

public class ClientInfo {
    public String getName() {
        return null;
    }

    public String getPackageName() {
        return null;
    }

    public CharSequence getType() {
        return null;
    }

}
