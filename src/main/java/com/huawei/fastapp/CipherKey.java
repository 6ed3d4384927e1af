package com.huawei.fastapp;

public class CipherKey {
    public String getKey() {
        return null;
    }

}
