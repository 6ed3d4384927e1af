package com.huawei.fastapp;

public class MyAppAdapter {
    public static class IconHolder {
    }

}
