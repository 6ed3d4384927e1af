package com.huawei.fastapp;

public class NamedNodeFactory {
    public NamedNodeFactory(String arg0, Object arg1) {
    }

}
