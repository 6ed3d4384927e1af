package com.huawei.fastapp;

public class ClickHandler<T> {
}
