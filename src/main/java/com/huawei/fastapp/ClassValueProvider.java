package com.huawei.fastapp;

public class ClassValueProvider {
    public ClassValueProvider(Object arg0) {
    }

}
