package com.huawei.fastapp;

public interface KeyValueStore4 {
    default Object get(String arg0) {
        return null;
    }

    Object set(String arg0, int arg1);

}
