package com.huawei.fastapp;

public class DisabledHandler<T> {
}
