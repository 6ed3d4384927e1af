package com.huawei.fastapp;

public class DatabaseHolder {
    public DatabaseHolder(boolean arg0) {
    }

    public DatabaseHolder() {
    }

}
