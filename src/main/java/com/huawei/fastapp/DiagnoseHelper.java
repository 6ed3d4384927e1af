package com.huawei.fastapp;

public interface DiagnoseHelper {
    public static class ErrorListener {
    }

    void onError(String arg0);

}
