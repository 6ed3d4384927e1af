package com.huawei.fastapp;

public class FlexHandler<T> {
}
