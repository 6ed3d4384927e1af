package com.huawei.fastapp;

public interface JsonValueWrapper {
    Object get(String arg0);

    String[] keys();

    int size();

}
