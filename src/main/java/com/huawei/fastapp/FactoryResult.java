package com.huawei.fastapp;

public class FactoryResult<T> {
}
