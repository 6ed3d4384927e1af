package com.huawei.fastapp;

public class DiagnoseLoggerFactory {
    public static SearchSession createInstance(Object arg0) {
        return null;
    }

}
