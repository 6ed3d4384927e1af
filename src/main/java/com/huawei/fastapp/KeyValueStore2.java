package com.huawei.fastapp;

public class KeyValueStore2 {
    public Object getObject(String arg0, Object arg1) {
        return null;
    }

}
