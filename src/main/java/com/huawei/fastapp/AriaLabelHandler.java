package com.huawei.fastapp;

public class AriaLabelHandler<T> {
}
