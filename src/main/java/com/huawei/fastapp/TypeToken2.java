package com.huawei.fastapp;

public class TypeToken2 {
    public Class<?> getRawType() {
        return null;
    }

    public int getType() {
        return 0;
    }

}
