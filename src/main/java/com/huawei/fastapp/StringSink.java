package com.huawei.fastapp;

public abstract class StringSink {
}
