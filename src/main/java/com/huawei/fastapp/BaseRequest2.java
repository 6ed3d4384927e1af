package com.huawei.fastapp;

public class BaseRequest2<T> {
}
