package com.huawei.fastapp;

public class PositionHandler<T> {
}
