package com.huawei.fastapp;

public class AppExtraInfo {
}
