package com.huawei.fastapp;

public interface DiagnoseHelper {
    public static class ErrorListener {
    }

    default void onError(String arg0) {
    }

}
