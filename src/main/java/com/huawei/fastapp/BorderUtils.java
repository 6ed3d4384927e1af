package com.huawei.fastapp;

import java.util.Map;

public class BorderUtils {
    public static void adjustRadii(float[] arg0, float arg1) {
    }

    public static void computeColors(Map<Edge,Integer> arg0, int[] arg1) {
    }

    public static void computeInsets(int arg0, int arg1, Map<Edge,EnabledValue> arg2, int[] arg3) {
    }

    public static Object computeRadii(int arg0, int arg1, Map<ResizeHandle,EnabledValue> arg2, float[] arg3) {
        return null;
    }

    public static int sumInsets(int[] arg0) {
        return 0;
    }

    public static Object toColor(int[] arg0) {
        return null;
    }

}
