package com.huawei.fastapp;

public class PathHandler {
    public String resolvePath(String arg0) {
        return null;
    }

}
