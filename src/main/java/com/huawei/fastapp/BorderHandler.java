package com.huawei.fastapp;

public class BorderHandler<T> {
}
