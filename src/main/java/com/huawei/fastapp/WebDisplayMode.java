package com.huawei.fastapp;

public class WebDisplayMode {
    public static class DefaultMode {
    }

    public static class ImmersiveMode {
    }

}
