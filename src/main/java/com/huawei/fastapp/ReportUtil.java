package com.huawei.fastapp;

public class ReportUtil {
    public static void report(String arg0, Exception arg1) {
    }

}
