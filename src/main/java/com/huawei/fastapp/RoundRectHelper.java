package com.huawei.fastapp;

public class RoundRectHelper {
    public static class RoundRectDrawer {
    }

    public static Object drawer;

}
