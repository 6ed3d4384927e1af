package com.huawei.fastapp;

public class MarginHandler<T> {
}
