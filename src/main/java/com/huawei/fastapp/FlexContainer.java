package com.huawei.fastapp;

public class FlexContainer<T> {
}
