package com.huawei.fastapp;

public class AppStatusManager {
}
