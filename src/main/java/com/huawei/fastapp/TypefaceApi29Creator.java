package com.huawei.fastapp;

public class TypefaceApi29Creator {
}
