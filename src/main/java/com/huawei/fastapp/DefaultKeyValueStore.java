package com.huawei.fastapp;

public class DefaultKeyValueStore<T> {
}
