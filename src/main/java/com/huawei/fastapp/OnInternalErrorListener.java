package com.huawei.fastapp;

public class OnInternalErrorListener {
}
