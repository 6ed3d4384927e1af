package com.huawei.fastapp;

public class ModelSpec<T> {
}
