package com.huawei.fastapp;

public class IconHolders {
    public static class IconHolder {
    }

}
