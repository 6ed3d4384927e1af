package com.huawei.fastapp;

public class ShowHandler<T> {
}
