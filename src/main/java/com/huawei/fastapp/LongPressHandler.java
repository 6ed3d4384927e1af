package com.huawei.fastapp;

public class LongPressHandler<T> {
}
