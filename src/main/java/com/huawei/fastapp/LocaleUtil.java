package com.huawei.fastapp;

public class LocaleUtil {
    public static final int INSTANCE = 0;

}
