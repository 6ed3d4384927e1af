package com.huawei.fastapp;

public class TextLoadCallback {
}
