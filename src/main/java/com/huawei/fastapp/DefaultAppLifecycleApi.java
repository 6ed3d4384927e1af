package com.huawei.fastapp;

public class DefaultAppLifecycleApi {
}
