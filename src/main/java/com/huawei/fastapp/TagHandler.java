package com.huawei.fastapp;

public class TagHandler<T> {
}
