package com.huawei.fastapp;

public class CacheCallback {
}
