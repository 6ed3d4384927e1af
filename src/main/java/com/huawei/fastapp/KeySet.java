package com.huawei.fastapp;

public class KeySet<T> {
}
