package com.huawei.fastapp;

public class IdHandler<T> {
}
