package com.huawei.fastapp;

public class TypefaceApi21Creator {
}
