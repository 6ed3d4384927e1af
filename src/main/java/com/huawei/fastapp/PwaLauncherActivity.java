package com.huawei.fastapp;

public class PwaLauncherActivity {
}
