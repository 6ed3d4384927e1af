package com.huawei.fastapp;

public class ToastUtils {
    public static void cancel() {
    }

    public static void cancelCurrent() {
    }

    public static Object make(CharSequence arg0, int arg1) {
        return null;
    }

    public static Object makeText(String arg0, int arg1) {
        return null;
    }

    public static Object makeText(Object arg0, String arg1, int arg2) {
        return null;
    }

    public static void prepare() {
    }

}
