package com.huawei.fastapp;

public class SettingsPageTracker {
    public static final int INSTANCE = 0;

}
