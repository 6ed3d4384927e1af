package com.huawei.fastapp;

public class SimpleLogMarker {
    public SimpleLogMarker(String arg0) {
    }

}
