package com.huawei.fastapp;

public class EntryParameters {
    public Object getAesKeyStrength() {
        return null;
    }

}
