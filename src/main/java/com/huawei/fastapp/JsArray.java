package com.huawei.fastapp;

public class JsArray {
    public void add(Object arg0) {
    }

}
