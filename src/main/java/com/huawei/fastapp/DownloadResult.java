package com.huawei.fastapp;

public class DownloadResult {
    public DownloadResult(String arg0, int arg1, int arg2, int arg3, String arg4, String arg5) {
    }

    public String getDetail() {
        return null;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getKey() {
        return null;
    }

    public String getMessage() {
        return null;
    }

    public int getTotal() {
        return 0;
    }

}
