package com.huawei.fastapp;

public class OpacityHandler<T> {
}
