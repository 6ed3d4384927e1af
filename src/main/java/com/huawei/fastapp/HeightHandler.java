package com.huawei.fastapp;

public class HeightHandler<T> {
}
