package com.huawei.fastapp;

public class BorderRadiusHandler<T> {
}
