package com.huawei.fastapp;

public class TabStateManager {
    public static String getInstance() {
        return null;
    }

}
