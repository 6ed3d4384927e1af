package com.huawei.fastapp;

public class DefaultSchedulerProvider {
}
