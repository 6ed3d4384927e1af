package com.huawei.fastapp;

public class WidthHandler<T> {
}
